/*
 * Connects Nav1Fragment's three view fields to the views with matching ids in an inflated layout.
 * On unbind it clears them again, so the fragment stops holding those views.
 */
package com.fenvidor.comic.ui.fragment.nav1;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.view.SearchBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class Nav1Fragment_ViewBinding<T extends Nav1Fragment> implements Unbinder {
  protected T target;

  public Nav1Fragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The quoted text names
    // the field in that error.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", SearchBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.searchBar = null;

    this.target = null;
  }
}
