/*
 * Binds the products list of the recharge products screen to its fragment field and clears it
 * again. Unbinding a second time throws.
 */
package com.fenvidor.comic.pay.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;

public class ReChargeProductsFragment_ViewBinding<T extends ReChargeProductsFragment> implements Unbinder {
    protected T target;

    public ReChargeProductsFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the layout lacks this id or holds another view type there.
        target.mGoodsView = Utils.findRequiredViewAsType(source, R.id.recharge_center_goods_detail_view, "field 'mGoodsView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mGoodsView = null;

        this.target = null;
    }
}
