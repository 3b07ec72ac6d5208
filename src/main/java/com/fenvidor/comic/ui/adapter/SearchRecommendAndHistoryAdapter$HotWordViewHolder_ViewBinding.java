/*
 * Binds a hot word holder's refresh button and its float layout of hot words, and releases both on
 * unbind, which may run only once.
 */
package com.fenvidor.comic.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

public class SearchRecommendAndHistoryAdapter$HotWordViewHolder_ViewBinding<T extends SearchRecommendAndHistoryAdapter.HotWordViewHolder> implements Unbinder {
  protected T target;

  public SearchRecommendAndHistoryAdapter$HotWordViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mBtnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'mBtnRefresh'", ImageView.class);
    // QMUIFloatLayout wraps its children onto new lines; the adapter refills it with one view per
    // hot word on each bind.
    target.mLayoutHotWords = Utils.findRequiredViewAsType(source, R.id.layout_hot_words, "field 'mLayoutHotWords'", QMUIFloatLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnRefresh = null;
    target.mLayoutHotWords = null;

    this.target = null;
  }
}
