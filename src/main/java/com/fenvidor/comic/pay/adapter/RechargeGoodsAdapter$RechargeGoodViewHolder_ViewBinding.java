/*
 * Assigns the five views of a recharge product cell to the holder's fields by id, and clears them
 * again on unbind. The holder must not use these fields after unbind, when they are all null. A
 * second unbind throws because target is already null.
 */
package com.fenvidor.comic.pay.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

public class RechargeGoodsAdapter$RechargeGoodViewHolder_ViewBinding<T extends RechargeGoodsAdapter.RechargeGoodViewHolder>
        implements Unbinder {
    protected T target;

    public RechargeGoodsAdapter$RechargeGoodViewHolder_ViewBinding(
            T target, View source) {
        this.target = target;

        // Each lookup fails immediately if the id is missing from the layout or the view has a
        // different class, naming the field in the error.
        target.price = Utils.findRequiredViewAsType(
                source, R.id.price, "field 'price'", TextView.class);
        target.amount = Utils.findRequiredViewAsType(
                source, R.id.amount, "field 'amount'", TextView.class);
        target.activityAmount = Utils.findRequiredViewAsType(
                source, R.id.activity_amount, "field 'activityAmount'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(
                source, R.id.icon, "field 'icon'", SimpleDraweeView.class);
        target.content = Utils.findRequiredViewAsType(
                source, R.id.content, "field 'content'", QMUIRelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.price = null;
        target.amount = null;
        target.activityAmount = null;
        target.icon = null;
        target.content = null;

        this.target = null;
    }
}
