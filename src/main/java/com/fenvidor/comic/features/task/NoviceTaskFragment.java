/*
 * Hosts the novice-task list in a RecyclerView whose NoviceTaskAdapter is created in onCreateView.
 * The parent task-center fragment feeds it through updateTask. The last Task received is kept in a
 * field, so a view built later still starts with that data.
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
import com.fenvidor.comic.rest.model.Task;
import com.fenvidor.comic.ui.fragment.BaseLazyFragment;

public class NoviceTaskFragment extends BaseLazyFragment {

    @BindView(R.id.rv_content)
    RecyclerView recyclerView;

    private Task task;
    private NoviceTaskAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // recyclerView must already be bound when super returns, since initRecyclerView uses it
        // straight away.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initRecyclerView();
        return view;
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NoviceTaskAdapter(getContext());
        // Hands over any Task that updateTask stored before the view existed; a null task gives a
        // list with only the header.
        adapter.setTask(task);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void lazyLoad() {

    }

    /**
     * Data that arrives before onCreateView is kept and shown once the list exists.
     */
    public void updateTask(Task task) {
        this.task = task;
        if (adapter == null) return;
        adapter.setTask(this.task);
        // A full refresh rebinds the header and every row, because the new Task may change the
        // number of rows.
        adapter.notifyDataSetChanged();
    }
}
