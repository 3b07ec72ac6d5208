/*
 * Base adapter for the task-center tabs. It lays out one progress header followed by one row per
 * task and leaves the content to subclasses through bindProgressView, getTaskCount, bindTaskItem
 * and onTaskItemClick. onBindViewHolder calls each holder's bind, and the holder calls back into
 * the enclosing adapter, turning adapter positions into task indices on the way.
 */
package com.fenvidor.comic.features.task;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.holder.BaseViewHolder;
import com.fenvidor.comic.ui.view.TaskProgressView;
import com.fenvidor.comic.util.ViewHolderUtils;

public abstract class TaskCenterAdapter extends RecyclerView.Adapter {

    // The first row is the progress header, all following rows are task items.
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    public abstract void bindProgressView(TaskProgressView progressView);

    public abstract int getTaskCount();

    public abstract void bindTaskItem(TaskItemViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 2 match getItemViewType; the null branch is never reached because no other
        // type is returned.
        return viewType == 1 ? new TaskProgressViewHolder(ViewHolderUtils.inflateView(parent, R.layout.view_task_progress))
                : (viewType == 2 ? new TaskItemViewHolder(ViewHolderUtils.inflateView(parent, R.layout.item_task_center)) : null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both holder types extend BaseViewHolder, so binding is handed to their own bind with the
        // raw adapter position.
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder)holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        // The +1 keeps the header even when a subclass reports zero tasks; for example, 4 tasks
        // give 5 rows.
        return getTaskCount() + 1;
    }

    /**
     * An inner, non-static class, so bind can call the enclosing adapter's bindProgressView.
     */
    public class TaskProgressViewHolder extends BaseViewHolder {

        @BindView(R.id.view_progress)
        TaskProgressView viewProgress;
        public TaskProgressViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(int position) {
            bindProgressView(viewProgress);
        }
    }

    public abstract void onTaskItemClick(TextView textView, int position);

    public class TaskItemViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_hint1)
        TextView tvHint1;
        @BindView(R.id.tv_reward)
        TextView tvReward;
        @BindView(R.id.tv_hint2)
        TextView tvHint2;
        @BindView(R.id.btn_action)
        TextView btnAction;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        public TaskItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        // Task indices are shifted by one because of the header row.
        @Override
        public void bind(int position) {
            // Example: adapter position 3 binds task index 2.
            bindTaskItem(this, position - 1);
        }

        @OnClick({R.id.btn_action})
        void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_action:
                    // Subtracts 1 for the header from the holder's position in the adapter.
                    onTaskItemClick(btnAction, getAdapterPosition() - 1);
                    break;
            }
        }

    }

}
