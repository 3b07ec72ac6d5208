/*
 * Binds the refresh layout, the record list and the empty view of the consumption history screen
 * to the fragment, and clears them on unbind. A second unbind throws because the target is already
 * gone.
 */
package com.fenvidor.comic.pay.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ConsumeHistoryFragment_ViewBinding<T extends ConsumeHistoryFragment> implements Unbinder {
    protected T target;

    public ConsumeHistoryFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRecyclerView'", RecyclerView.class);
        // The empty view is bound as a plain View, so no type check is made, but the id must still
        // exist.
        target.emptyView = Utils.findRequiredView(source, R.id.layout_empty, "field 'emptyView'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target marks bindings that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.refreshLayout = null;
        target.mRecyclerView = null;
        target.emptyView = null;

        this.target = null;
    }
}
