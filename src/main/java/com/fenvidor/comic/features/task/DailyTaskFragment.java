/*
 * Hosts the daily task list in a lazily loaded fragment. onCreateView lets the base class build
 * the view, then sets up the RecyclerView with a DailyTaskAdapter seeded from whatever task and
 * controller are already stored. setTaskData stores new values and, once the adapter exists,
 * pushes them to it and refreshes. lazyLoad does nothing, so data arrives only through
 * setTaskData.
 */
package com.fenvidor.comic.features.task;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.rest.model.Task;
import com.fenvidor.comic.ui.fragment.BaseLazyFragment;

public class DailyTaskFragment extends BaseLazyFragment {

  @BindView(R.id.rv_content) RecyclerView recyclerView;

  private DailyTaskAdapter adapter;
  private Task task;
  private TaskController controller;

  @Override public int getLayoutId() {
    return R.layout.fragment_recycler_view;
  }

  @Override public void lazyLoad() {

  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // recyclerView must already be bound by super.onCreateView, because initRecyclerView uses it
    // immediately.
    initRecyclerView();
    return view;
  }

  private void initRecyclerView() {
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    DefaultItemAnimator itemAnimator = (DefaultItemAnimator) recyclerView.getItemAnimator();
    // Turning off change animations lets each countdown tick's notifyItemChanged redraw the row in
    // place. The cast expects the default item animator.
    itemAnimator.setSupportsChangeAnimations(false);
    adapter = new DailyTaskAdapter(getActivity());
    adapter.setTask(task);
    adapter.setController(controller);
    recyclerView.setAdapter(adapter);
  }

  /**
   * Data that arrives before onCreateView is kept and shown once the list exists.
   */
  public void setTaskData(Task task, TaskController controller) {
    this.task = task;
    this.controller = controller;
    if (adapter == null) return;
    adapter.setTask(this.task);
    adapter.setController(controller);
    // A full refresh is used because the header and every row may have changed.
    adapter.notifyDataSetChanged();
  }
}
