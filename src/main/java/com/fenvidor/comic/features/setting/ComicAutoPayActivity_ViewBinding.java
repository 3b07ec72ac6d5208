/*
 * Connects a ComicAutoPayActivity to its layout. The constructor looks up the toolbar, list, empty
 * view and refresh layout by id and stores them in the activity's fields. unbind sets those fields
 * back to null and releases the activity.
 */
package com.fenvidor.comic.features.setting;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ComicAutoPayActivity_ViewBinding<T extends ComicAutoPayActivity> implements Unbinder {
    protected T target;

    public ComicAutoPayActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", QMUITopBar.class);
        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
        // The empty view is stored as a plain View, so no type cast is checked for it.
        target.mEmptyView = Utils.findRequiredView(source, R.id.layout_empty, "field 'mEmptyView'");
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first call drops the target reference at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.rvContent = null;
        target.mEmptyView = null;
        target.refreshLayout = null;

        this.target = null;
    }
}
