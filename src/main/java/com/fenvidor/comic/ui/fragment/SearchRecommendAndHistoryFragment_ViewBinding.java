/*
 * Assigns the recycler view found by id to a SearchRecommendAndHistoryFragment's field, failing if
 * it is missing. unbind clears that field.
 */
package com.fenvidor.comic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;

public class SearchRecommendAndHistoryFragment_ViewBinding<T extends SearchRecommendAndHistoryFragment> implements Unbinder
{
  protected T target;

  public SearchRecommendAndHistoryFragment_ViewBinding(T target, View source)
  {
    this.target = target;

    target.mRecommendedHistoryRV = Utils.findRequiredViewAsType(source, R.id.rv_search_recommend_history, "field 'mRecommendedHistoryRV'", RecyclerView.class);
  }

  @Override
  public void unbind()
  {
    T target = this.target;
    // Throws on a second unbind, since target is nulled after the first.
    if (target == null)
    {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.mRecommendedHistoryRV = null;

    this.target = null;
  }
}
