/*
 * Looks up the refresh layout, recycler view and empty view of a DailyUpdateSubFragment by id and
 * assigns them to its fields, failing if a required view is absent. unbind clears those fields.
 */
package com.fenvidor.comic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DailyUpdateSubFragment_ViewBinding<T extends DailyUpdateSubFragment> implements Unbinder
{
  protected T target;

  public DailyUpdateSubFragment_ViewBinding(T target, View source)
  {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.layout_empty, "field 'emptyView'");
  }

  @Override
  public void unbind()
  {
    T target = this.target;
    // A second unbind throws, since target is nulled after the first.
    if (target == null)
    {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.refreshLayout = null;
    target.recyclerView = null;
    target.emptyView = null;

    this.target = null;
  }
}
