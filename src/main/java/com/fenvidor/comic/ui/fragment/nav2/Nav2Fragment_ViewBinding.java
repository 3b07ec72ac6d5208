/*
 * Connects Nav2Fragment's four view fields (empty view, tab list, pager and search bar) to the
 * views with those ids in an inflated layout, and sets them back to null on unbind.
 */
package com.fenvidor.comic.ui.fragment.nav2;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.view.EmptyView;
import com.fenvidor.comic.ui.view.SearchBar;

public class Nav2Fragment_ViewBinding<T extends Nav2Fragment> implements Unbinder {
  protected T target;

  public Nav2Fragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The quoted text names
    // the field in the error.
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", RecyclerView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", SearchBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.mEmptyView = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.searchBar = null;

    this.target = null;
  }
}
