/*
 * Assigns the inner goods list view of the recharge goods detail holder by id and clears it on
 * unbind, which may run only once before throwing.
 */
package com.fenvidor.comic.pay.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;

public class RechargeGoodsDetailAdapter$RechargeGoodsViewHolder_ViewBinding<T extends RechargeGoodsDetailAdapter.RechargeGoodsViewHolder>
        implements Unbinder {
    protected T target;

    public RechargeGoodsDetailAdapter$RechargeGoodsViewHolder_ViewBinding(
            T target, View source) {
        this.target = target;

        // Fails at once if the layout lacks this id or the view is not a RecyclerView.
        target.recyclerView = Utils.findRequiredViewAsType(
                source, R.id.recharge_center_goods_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.recyclerView = null;

        this.target = null;
    }
}
