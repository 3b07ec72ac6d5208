/*
 * Binds Nav3SubFragment's refresh layout, list and empty view to its fields, failing if any of
 * these required views is missing. unbind sets those fields back to null, and it throws if the
 * bindings were already cleared by an earlier call.
 */
package com.fenvidor.comic.ui.fragment.nav3;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.view.EmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class Nav3SubFragment_ViewBinding<T extends Nav3SubFragment> implements Unbinder {
  protected T target;

  public Nav3SubFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view_ev, "field 'emptyView'", EmptyView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null after a first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.emptyView = null;

    this.target = null;
  }
}
