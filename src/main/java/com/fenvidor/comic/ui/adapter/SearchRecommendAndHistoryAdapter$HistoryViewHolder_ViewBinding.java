/*
 * Binds the four views of a search history row into a HistoryViewHolder: its container, text,
 * delete icon and divider. unbind nulls them and clears target, so a second call throws.
 */
package com.fenvidor.comic.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;

public class SearchRecommendAndHistoryAdapter$HistoryViewHolder_ViewBinding<T extends SearchRecommendAndHistoryAdapter.HistoryViewHolder> implements Unbinder {
  protected T target;

  public SearchRecommendAndHistoryAdapter$HistoryViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.parentLl = Utils.findRequiredViewAsType(source, R.id.search_history_item_ll, "field 'parentLl'", LinearLayout.class);
    target.mHistoryItemTv = Utils.findRequiredViewAsType(source, R.id.search_history_item_tv, "field 'mHistoryItemTv'", TextView.class);
    target.mHistoryDelTv = Utils.findRequiredViewAsType(source, R.id.search_history_item_del, "field 'mHistoryDelTv'", ImageView.class);
    // The divider uses findRequiredView without a type, so any View class satisfies it.
    target.divideV = Utils.findRequiredView(source, R.id.search_history_divide_v, "field 'divideV'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target becomes null only at the end of a successful unbind, and that is how repeat calls are
    // detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.parentLl = null;
    target.mHistoryItemTv = null;
    target.mHistoryDelTv = null;
    target.divideV = null;

    this.target = null;
  }
}
