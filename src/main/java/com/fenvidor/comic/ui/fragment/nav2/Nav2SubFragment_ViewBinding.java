/*
 * Connects Nav2SubFragment's refresh layout and grid to the views with those ids in an inflated
 * layout, and sets both back to null on unbind.
 */
package com.fenvidor.comic.ui.fragment.nav2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class Nav2SubFragment_ViewBinding<T extends Nav2SubFragment> implements Unbinder {
  protected T target;

  public Nav2SubFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type. The quoted text
    // names the field in the error.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.mRefreshLayout = null;
    target.mRecyclerView = null;

    this.target = null;
  }
}
