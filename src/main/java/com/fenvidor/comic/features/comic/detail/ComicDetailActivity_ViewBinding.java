/*
 * Binds the four annotated view fields of ComicDetailActivity by id, and clears them again in
 * unbind. Each lookup goes through ButterKnife's findRequiredViewAsType, which fails when the view
 * is missing or of another type.
 */
package com.fenvidor.comic.features.comic.detail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.view.ActionBar;
import com.fenvidor.comic.ui.view.comic.ComicBottomView;
import com.fenvidor.library.ui.view.ZoomableRecyclerView;

public class ComicDetailActivity_ViewBinding<T extends ComicDetailActivity> implements Unbinder {
  protected T target;

  public ComicDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'mActionBar'", ActionBar.class);
    target.mVerticalRecyclerView = Utils.findRequiredViewAsType(source, R.id.vertical_recycler_view, "field 'mVerticalRecyclerView'", ZoomableRecyclerView.class);
    target.mHorizontalRecyclerView = Utils.findRequiredViewAsType(source, R.id.horizontal_recycler_view, "field 'mHorizontalRecyclerView'", ZoomableRecyclerView.class);
    target.mComicBottomView = Utils.findRequiredViewAsType(source, R.id.tool_bottom, "field 'mComicBottomView'", ComicBottomView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Target is cleared at the end, so unbind works once and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mActionBar = null;
    target.mVerticalRecyclerView = null;
    target.mHorizontalRecyclerView = null;
    target.mComicBottomView = null;

    this.target = null;
  }
}
