/*
 * Binds UserCoinActivity's four view fields from a source view and clears them later. Three are
 * looked up with a type check through findRequiredViewAsType; emptyView is a plain View and uses
 * findRequiredView.
 */
package com.fenvidor.comic.features.comic.pay;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class UserCoinActivity_ViewBinding<T extends UserCoinActivity> implements Unbinder {
    protected T target;

    public UserCoinActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", QMUITopBar.class);
        target.coinDetailRV = Utils.findRequiredViewAsType(source, R.id.coin_detail_rv, "field 'coinDetailRV'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.emptyView = Utils.findRequiredView(source, R.id.layout_empty, "field 'emptyView'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind nulls every field and then target, so a second call on the same binding throws
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.toolbar = null;
        target.coinDetailRV = null;
        target.refreshLayout = null;
        target.emptyView = null;
        this.target = null;
    }
}
