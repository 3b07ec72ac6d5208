package com.fenvidor.comic.features.task;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.view.TaskProgressView;

/**
 * Binds TaskProgressViewHolder's viewProgress field to the view_progress view as a
 * TaskProgressView, failing if that view is missing or of another type. unbind clears the field
 * and the target, and calling it twice throws IllegalStateException.
 */
public class TaskCenterAdapter$TaskProgressViewHolder_ViewBinding<T extends TaskCenterAdapter.TaskProgressViewHolder> implements Unbinder {
  protected T target;

  public TaskCenterAdapter$TaskProgressViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.viewProgress = Utils.findRequiredViewAsType(source, R.id.view_progress, "field 'viewProgress'", TaskProgressView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewProgress = null;

    this.target = null;
  }
}
