package com.fenvidor.comic.features.task;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;

/**
 * Binds the six views of a task row to TaskItemViewHolder's fields and sends clicks on the action
 * button to the holder's onClick through a debouncing listener. The button view is also kept in
 * its own field so unbind can detach the listener after clearing the view fields. Calling unbind a
 * second time throws IllegalStateException.
 */
public class TaskCenterAdapter$TaskItemViewHolder_ViewBinding<T extends TaskCenterAdapter.TaskItemViewHolder> implements Unbinder {
  protected T target;

  private View actionClickListener;

  public TaskCenterAdapter$TaskItemViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvHint1 = Utils.findRequiredViewAsType(source, R.id.tv_hint1, "field 'tvHint1'", TextView.class);
    target.tvReward = Utils.findRequiredViewAsType(source, R.id.tv_reward, "field 'tvReward'", TextView.class);
    target.tvHint2 = Utils.findRequiredViewAsType(source, R.id.tv_hint2, "field 'tvHint2'", TextView.class);
    // The button is looked up once as a plain View for the listener, then cast for the btnAction
    // field, so both refer to the same instance.
    View view = Utils.findRequiredView(source, R.id.btn_action, "field 'btnAction' and method 'onClick'");
    target.btnAction = Utils.castView(view, R.id.btn_action, "field 'btnAction'", TextView.class);
    actionClickListener = view;
    // ButterKnife's DebouncingOnClickListener drops taps that come right after one it has just
    // handled, so a quick double tap reaches onTaskItemClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvHint1 = null;
    target.tvReward = null;
    target.tvHint2 = null;
    target.btnAction = null;
    target.progressBar = null;

    // Detaching the listener also releases the anonymous listener's captured reference to target.
    actionClickListener.setOnClickListener(null);
    actionClickListener = null;

    this.target = null;
  }
}
