/*
 * Looks up the rv_content view under the given root and assigns it to ReadingTaskFragment's
 * recyclerView, failing if the view is absent. unbind clears that field and the target, so a
 * second unbind throws IllegalStateException.
 */
package com.fenvidor.comic.features.task;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;

public class ReadingTaskFragment_ViewBinding<T extends ReadingTaskFragment> implements Unbinder {
  protected T target;

  public ReadingTaskFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
