/*
 * Fills the reading tab of the task-center list from a ReadDurationTask. The header shows minutes
 * read against the target duration, and each row is one ConditionBonus threshold with its bonus
 * and its own progress bar. A row counts as reached when the summed duration is at least its
 * threshold. Only rows that are not yet reached respond to a press, which opens the main screen.
 */
package com.fenvidor.comic.features.task;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.rest.model.ConditionBonus;
import com.fenvidor.comic.rest.model.ReadDurationTask;
import com.fenvidor.comic.ui.MainActivity;
import com.fenvidor.comic.ui.view.TaskProgressView;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;

public class ReadingTaskAdapter extends TaskCenterAdapter {

    private Context context;
    /**
     * Null until setTask is called; while it is null the header is left unbound and no rows are
     * counted.
     */
    private ReadDurationTask task;

    public ReadingTaskAdapter(Context context) {
        this.context = context;
    }

    public void setTask(ReadDurationTask task) {
        this.task = task;
    }

    @Override
    public void bindProgressView(TaskProgressView progressView) {
        if (task != null) {
            final Resources resources = context.getResources();
            progressView.setTitle(resources.getString(R.string.week_target));
            // The centre shows the target bonus while the maximum is the target duration, so
            // progress measures reading time and the number shown is the reward.
            progressView.setCenterText(String.valueOf(task.getTargetBonus()));
            progressView.setTotalNum(task.getTargetDuration());
            progressView.setHintCallBack(new TaskProgressView.HintCallback() {
                @Override
                public String getHint(int totalNum, int currentNum) {
                    // Joins the has_read text, the current value and the minute text with no
                    // separators.
                    return resources.getString(R.string.has_read) + currentNum + resources.getString(R.string.minute);
                }
            });
            progressView.setCurrentNum(task.getSumDuration());
        }
    }

    @Override
    public int getTaskCount() {
        return task == null ? 0 : Utility.size(task.getConditionBonusList());
    }

    @Override
    public void bindTaskItem(TaskCenterAdapter.TaskItemViewHolder holder, int position) {
        if (task != null && task.getConditionBonusList() != null) {
            ConditionBonus conditionBonus = Utility.getOrNull(task.getConditionBonusList(), position);
            if (conditionBonus != null) {
                holder.tvTitle.setText(UIUtils.getFormattedString(R.string.read_time, conditionBonus.getThreshold()));

                holder.tvReward.setText(UIUtils.getFormattedString(R.string.bonus, conditionBonus.getBonus()));

                holder.progressBar.setVisibility(View.VISIBLE);
                // Each row's bar runs from 0 to that row's own threshold, so the same total fills
                // rows with different thresholds by different amounts.
                holder.progressBar.setMax(conditionBonus.getThreshold());
                // Example: with a sum of 45, a row with threshold 60 shows 45 of 60 and a read
                // button, while a row with threshold 30 is capped at 30 of 30 and shown as done; a
                // sum equal to the threshold counts as reached.
                if (conditionBonus.getThreshold() > task.getSumDuration()) {
                    holder.progressBar.setProgress(task.getSumDuration());
                    holder.btnAction.setTextColor(UIUtils.getColor(R.color.colorPrimary));
                    holder.btnAction.setBackgroundResource(R.drawable.shape_ffffff_50_radius);
                    holder.btnAction.setText(R.string.read_comic);
                } else {
                    holder.progressBar.setProgress(conditionBonus.getThreshold());
                    holder.btnAction.setBackgroundResource(R.drawable.shape_f7f9fa_50_radius);
                    holder.btnAction.setTextColor(UIUtils.getColor(R.color.color_CFCFCF));
                    holder.btnAction.setText(R.string.action_done);
                }
            }
        }
    }

    @Override
    public void onTaskItemClick(TextView textView, int position) {
        if (task != null && task.getConditionBonusList() != null) {
            ConditionBonus conditionBonus = Utility.getOrNull(task.getConditionBonusList(), position);
            // Uses the same threshold test as bindTaskItem, so rows shown as done ignore presses.
            if (conditionBonus != null && conditionBonus.getThreshold() > task.getSumDuration()) {
                MainActivity.start(context, 0);
            }
        }
    }

}
