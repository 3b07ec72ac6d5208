/*
 * Binds a history header holder's clear button from its layout and releases it on unbind, which
 * throws if called a second time.
 */
package com.fenvidor.comic.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;

public class SearchRecommendAndHistoryAdapter$HistoryHeaderViewHolder_ViewBinding<T extends SearchRecommendAndHistoryAdapter.HistoryHeaderViewHolder> implements Unbinder {
  protected T target;

  public SearchRecommendAndHistoryAdapter$HistoryHeaderViewHolder_ViewBinding(T target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails at construction if btn_clear is missing or not an ImageView, so
    // the holder never sees a null button.
    target.mBtnClear = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'mBtnClear'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnClear = null;

    this.target = null;
  }
}
