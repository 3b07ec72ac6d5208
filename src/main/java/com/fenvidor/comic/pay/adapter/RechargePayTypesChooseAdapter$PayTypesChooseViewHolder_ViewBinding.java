/*
 * Binds the six views of one pay-type row to the holder's fields by resource id, and clears them
 * again. The constructor looks up each view inside the row and stores it on the holder. unbind
 * nulls every field and then drops the holder reference, so each binding can be undone only once.
 */
package com.fenvidor.comic.pay.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;

public class RechargePayTypesChooseAdapter$PayTypesChooseViewHolder_ViewBinding<T extends RechargePayTypesChooseAdapter.PayTypesChooseViewHolder> implements Unbinder {
    protected T target;

    public RechargePayTypesChooseAdapter$PayTypesChooseViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the row layout lacks this id or the view has another
        // type, and the quoted field name is used in that error message.
        target.mPayTypeLayout = Utils.findRequiredViewAsType(source, R.id.recharge_pay_type_layout, "field 'mPayTypeLayout'", RelativeLayout.class);
        target.payTypeIcon = Utils.findRequiredViewAsType(source, R.id.recharge_pay_type_icon, "field 'payTypeIcon'", ImageView.class);
        target.payTypeName = Utils.findRequiredViewAsType(source, R.id.recharge_pay_type_name, "field 'payTypeName'", TextView.class);
        target.payTypeDesc = Utils.findRequiredViewAsType(source, R.id.recharge_type_desc, "field 'payTypeDesc'", TextView.class);
        target.payRightIcon = Utils.findRequiredViewAsType(source, R.id.recharge_type_right_icon, "field 'payRightIcon'", ImageView.class);
        target.rechargeRecomemdMessage = Utils.findRequiredViewAsType(source, R.id.recharge_recomemd_message, "field 'rechargeRecomemdMessage'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call fails loudly instead of doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mPayTypeLayout = null;
        target.payTypeIcon = null;
        target.payTypeName = null;
        target.payTypeDesc = null;
        target.payRightIcon = null;
        target.rechargeRecomemdMessage = null;

        // Clearing the reference last lets the check above detect a repeated unbind.
        this.target = null;
    }
}
