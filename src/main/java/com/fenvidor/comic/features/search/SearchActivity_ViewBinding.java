/*
 * Assigns the activity's four bound view fields from the given root view and clears them again in
 * unbind. Each lookup is a required one, so construction throws if the layout lacks any of these
 * ids.
 */
package com.fenvidor.comic.features.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  public SearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mCancelBtn = Utils.findRequiredViewAsType(source, R.id.search_bar_cancel, "field 'mCancelBtn'", TextView.class);
    target.mSearchBarDel = Utils.findRequiredViewAsType(source, R.id.ic_search_searchbar_del, "field 'mSearchBarDel'", ImageView.class);
    target.mInputEdt = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'mInputEdt'", EditText.class);
    target.mStatusBarHolder = Utils.findRequiredView(source, R.id.status_bar_holder, "field 'mStatusBarHolder'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCancelBtn = null;
    target.mSearchBarDel = null;
    target.mInputEdt = null;
    target.mStatusBarHolder = null;

    this.target = null;
  }
}
