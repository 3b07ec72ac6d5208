/*
 * Binds NoviceTaskFragment's recyclerView to the rv_content view found under the given root and
 * clears it again on unbind. A second unbind throws IllegalStateException because target is
 * already null.
 */
package com.fenvidor.comic.features.task;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;

public class NoviceTaskFragment_ViewBinding<T extends NoviceTaskFragment> implements Unbinder {
  protected T target;

  public NoviceTaskFragment_ViewBinding(T target, View source) {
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
