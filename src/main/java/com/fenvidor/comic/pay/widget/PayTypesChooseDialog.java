/*
 * A dialog for choosing a payment type. It shows a recharge amount, a real amount and a
 * RecyclerView of pay types, in fields that PayTypesChooseDialog_ViewBinding fills from the
 * layout. A click on the cancel layout dismisses the dialog.
 */
package com.fenvidor.comic.pay.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.dialog.BaseDialog;

public class PayTypesChooseDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.recharge_cancel_pay_layout)
    RelativeLayout mCancelBtn;
    @BindView(R.id.recharge_good_recharge_monery_value)
    TextView mRechargeMoneryValue;
    @BindView(R.id.recharge_good_real_monery_value)
    TextView mRechargeRealValue;
    @BindView(R.id.recharge_pay_types_choose_view)
    RecyclerView mRechargePayTypesChooseView;

    /**
     * Being protected, this constructor can only be called from subclasses or from this package.
     */
    protected PayTypesChooseDialog() {
        super(null, 0);
    }

    @Override
    public void onClick(View view) {
        // Only the cancel layout's id is handled. A click on any other view does nothing.
        switch (view.getId()){
            case R.id.recharge_cancel_pay_layout:
                dismissDialog();
                break;
        }
    }

    private void dismissDialog() {
        this.dismiss();
    }

}
