/*
 * Hosts the reading-task list. onCreateView builds a RecyclerView with a ReadingTaskAdapter, and
 * the parent pushes each ReadDurationTask through updateTask. The latest task is kept in a field,
 * so one that arrives before the view exists is handed to the adapter when the adapter is created.
 */
package com.fenvidor.comic.features.task;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.rest.model.ReadDurationTask;
import com.fenvidor.comic.ui.fragment.BaseLazyFragment;

public class ReadingTaskFragment extends BaseLazyFragment {

    @BindView(R.id.rv_content)
    RecyclerView recyclerView;

    private ReadDurationTask task;
    private ReadingTaskAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Needs recyclerView bound by super.onCreateView, since it is used right away.
        initRecyclerView();
        return view;
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ReadingTaskAdapter(getContext());
        // A task stored earlier by updateTask is applied here; null is accepted and gives a list
        // with only the header.
        adapter.setTask(task);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void lazyLoad() {

    }

    /**
     * Data that arrives before onCreateView is kept and shown once the list exists.
     */
    public void updateTask(ReadDurationTask task) {
        this.task = task;
        if (adapter == null) return;
        adapter.setTask(this.task);
        // A full refresh is needed because the number of threshold rows can differ from one task
        // to the next.
        adapter.notifyDataSetChanged();
    }
}
