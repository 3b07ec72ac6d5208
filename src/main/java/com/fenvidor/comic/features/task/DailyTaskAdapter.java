/*
 * Fills the task center list with today's tasks from one Task. bindProgressView draws the header
 * with the target and accepted bonus. bindTaskItem styles each row's action button by task id: 201
 * to 204 show done or go, 205 is claimable only inside today's time ranges, and 206 is claimable
 * when unfinished and otherwise shows a countdown to the next claim. onTaskItemClick ignores
 * finished rows and either navigates or asks the TaskController to accept the task. Task and
 * controller arrive through the setters, and a null task yields no rows.
 */
package com.fenvidor.comic.features.task;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.account.manager.WhenLoggedInTaskManager;
import com.fenvidor.comic.eventbus.OnRefreshTaskEvent;
import com.fenvidor.comic.launch.LaunchSignInActivity;
import com.fenvidor.comic.launch.Router;
import com.fenvidor.comic.pay.activity.RechargeCenterActivity;
import com.fenvidor.comic.rest.model.Task;
import com.fenvidor.comic.rest.model.TaskItem;
import com.fenvidor.comic.rest.model.TaskRange;
import com.fenvidor.comic.ui.MainActivity;
import com.fenvidor.comic.ui.view.TaskProgressView;
import com.fenvidor.comic.util.DateUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;

import java.util.List;

public class DailyTaskAdapter extends TaskCenterAdapter {
    private Context context;
    /**
     * Null until setTask is called; every bind and click checks it first.
     */
    private Task task;
    /**
     * May be null; countdowns and task acceptance are then skipped.
     */
    private TaskController controller;

    public DailyTaskAdapter(Context context) {
        this.context = context;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public void setController(TaskController controller) {
        this.controller = controller;
    }

    @Override
    public void bindProgressView(TaskProgressView progressView) {
        if (task != null) {
            final Resources resources = context.getResources();
            progressView.setTitle(resources.getString(R.string.today_target));
            progressView.setTotalNum(task.getTargetBonus());
            progressView.setCenterText(String.valueOf(task.getTargetBonus()));
            progressView.setHintCallBack(new TaskProgressView.HintCallback() {
                @Override
                public String getHint(int total, int current) {
                    // The shortfall percentage is round((1 - current / total) * 100); for example,
                    // total 200 and current 50 give 75.
                    return resources.getString(R.string.has_get) + current + ","
                            + resources.getString(R.string.short_of)
                            + Math.round((1 - current * 1.0f / total) * 100) + "%";
                }
            });
            progressView.setCurrentNum(task.getAcceptBonus());
        }
    }

    @Override
    public int getTaskCount() {
        // Counts task rows only, not the header; a null task gives 0.
        return task == null ? 0 : Utility.size(task.getTaskList());
    }

    @Override
    public void bindTaskItem(TaskItemViewHolder viewHolder, final int position) {
        if (task != null && task.getTaskList() != null) {
            final TaskItem item = Utility.getOrNull(task.getTaskList(), position);
            if (item != null) {
                viewHolder.tvTitle.setText(item.getTaskName());
                // Holders are recycled, so the second hint is hidden on every bind and shown again
                // only for a running countdown.
                viewHolder.tvHint2.setVisibility(View.GONE);
                if (TextUtils.isEmpty(item.getDesc())) {
                    viewHolder.tvHint1.setVisibility(View.GONE);
                } else {
                    viewHolder.tvHint1.setVisibility(View.VISIBLE);
                    viewHolder.tvHint1.setText(item.getDesc());
                }
                viewHolder.tvReward.setText(UIUtils.getFormattedString(R.string.bonus, item.getBonus()));
                // The task id is a long switched on as an int; ids outside 201 to 206 get no
                // button styling.
                switch ((int) item.getTaskId()) {
                    case 201:
                    case 202:
                    case 203:
                    case 204:
                        // Status 1 greys the button as done and 0 shows go; any other status
                        // leaves the button's current style unchanged.
                        if (item.getStatus() == 1) { //has finished
                            viewHolder.btnAction.setBackgroundResource(R.drawable.shape_f7f9fa_50_radius);
                            viewHolder.btnAction.setTextColor(UIUtils.getColor(R.color.color_CFCFCF));
                            viewHolder.btnAction.setText(R.string.action_done);
                        } else if (item.getStatus() == 0) { //not finished
                            viewHolder.btnAction.setBackgroundResource(R.drawable.shape_ffffff_50_radius);
                            viewHolder.btnAction.setTextColor(UIUtils.getColor(R.color.colorPrimary));
                            viewHolder.btnAction.setText(R.string.action_go);
                        }
                        break;
                    case 205:
                        viewHolder.btnAction.setText(R.string.action_get);
                        // The button is highlighted only while the task is unfinished and the time
                        // falls inside one of today's ranges; otherwise it is greyed with the same
                        // label.
                        if (item.getStatus() == 0 && isInAnyRange(item.getRangeList())) { //not finished
                            viewHolder.btnAction.setBackgroundResource(R.drawable.bg_tab_indicator);
                            viewHolder.btnAction.setTextColor(Color.WHITE);
                        } else {
                            viewHolder.btnAction.setBackgroundResource(R.drawable.shape_f7f9fa_50_radius);
                            viewHolder.btnAction.setTextColor(UIUtils.getColor(R.color.color_CFCFCF));
                        }
                        break;
                    case 206:
                        viewHolder.btnAction.setText(R.string.action_get);
                        if (item.getStatus() == 0) { //not finished
                            viewHolder.btnAction.setBackgroundResource(R.drawable.bg_tab_indicator);
                            viewHolder.btnAction.setTextColor(Color.WHITE);
                        } else {
                            viewHolder.btnAction.setBackgroundResource(R.drawable.shape_f7f9fa_50_radius);
                            viewHolder.btnAction.setTextColor(UIUtils.getColor(R.color.color_CFCFCF));
                            // The threshold is the time in milliseconds until the next claim. The
                            // countdown hint appears only when that moment falls before the start
                            // of tomorrow.
                            if (isBeforeNextDay(item.getThreshold())) {
                                viewHolder.tvHint2.setVisibility(View.VISIBLE);
                                viewHolder.tvHint2.setText(Html.fromHtml("离下一次领取还有<font color=\"#FF9F9F\">"
                                        + formatCountdown(item.getThreshold() / 1000) + "</font>"));
                                // The item's running flag stops repeated binds of the same row
                                // from starting a second countdown.
                                if (!item.isCountDownTaskRunning() && controller != null) {
                                    item.setCountDownTaskRunning(true);
                                    controller.startCountDown(item.getTaskId(), item.getThreshold() / 1000, new TaskController.CountDownCallback() {
                                        @Override
                                        public void onCountDown(long taskId, int remaining) {
                                            // Writes the remaining seconds back as milliseconds,
                                            // so the next bind of this row shows the new time.
                                            item.setThreshold(remaining * 1000);
                                            notifyItemChanged(position + 1); //adapter position is offset by one
                                            if (remaining == 0)
                                                new OnRefreshTaskEvent().post(); //after the countdown completes, we should refresh the task list
                                        }
                                    });
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds. For example, 3725 gives hour 1, minute 62 -
     * 60 = 2 and seconds 3725 - 3600 - 120 = 5, so "01:02:05".
     */
    private String formatCountdown(int seconds) {
        int hour = seconds / 3600;
        int minute = seconds / 60 - hour * 60;
        seconds -= hour * 3600 + minute * 60;
        return padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(seconds);
    }

    private String padTwoDigits(int n) {
        // Zero or negative values print "00", 1 to 9 get a leading zero, and larger values (such
        // as hours of 100 or more) print in full.
        return n <= 0 ? "00" : n < 10 ? "0" + n : String.valueOf(n);
    }

    /**
     * Compares milliseconds since the start of today against each range, with the start inclusive
     * and the end exclusive. For example, 09:30 is 34,200,000 ms, which lies inside a range of
     * 28,800,000 to 36,000,000. An empty list gives false.
     */
    private boolean isInAnyRange(List<TaskRange> ranges) {
        if (!Utility.isEmpty(ranges)) {
            long currentTime = System.currentTimeMillis() - DateUtils.startOfToday();
            for (TaskRange range : ranges) {
                if (currentTime >= range.getRangeStart() && currentTime < range.getRangeEnd())
                    return true;
            }
        }
        return false;
    }

    private boolean isBeforeNextDay(int countdownVal) {
        long now = System.currentTimeMillis();
        // True when now plus the countdown lands before the start of the day containing now + 24
        // hours. For example, at 22:00 a three-hour countdown ends after midnight and gives false.
        return now + countdownVal < DateUtils.startOfDay(now + 3600 * 24 * 1000L);
    }

    @Override
    public void onTaskItemClick(TextView tvAction, int position) {
        if (task != null && task.getTaskList() != null) {
            final TaskItem item = Utility.getOrNull(task.getTaskList(), position);
            if (item != null) {
                // Finished rows ignore clicks, whatever the task id.
                if (item.getStatus() == 1) {
                    return;
                }
                switch ((int) item.getTaskId()) {
                    case 201:
                        // Sign-in, like recharge below, is launched through runWhenLoggedIn rather
                        // than directly.
                        WhenLoggedInTaskManager.getInstance().runWhenLoggedIn(context, new WhenLoggedInTaskManager.Task() {
                            @Override
                            public void execute() {
                                LaunchSignInActivity.obtain().launch(context);
                            }
                        });
                        break;
                    case 202:
                        MainActivity.start(context, 0);
                        break;
                    case 203:
                        WhenLoggedInTaskManager.getInstance().runWhenLoggedIn(context, new WhenLoggedInTaskManager.Task() {
                            @Override
                            public void execute() {
                                RechargeCenterActivity.start(context);
                            }
                        });
                        break;
                    case 204:
                        // Passes the item's target URL as the value of Router.of(4).
                        Router.of(4)
                                .setValue(item.getTargetUrl())
                                .launch(context);
                        break;
                    case 205:
                        // Uses the same range check as the button styling, so tapping a greyed 205
                        // button does nothing.
                        if (controller != null && isInAnyRange(item.getRangeList())) {
                            controller.acceptTask(item.getTaskId(), true);
                        }
                        break;
                    case 206:
                        // There is no countdown check here; only the finished-status check above
                        // stops a 206 click.
                        if (controller != null)
                            controller.acceptTask(item.getTaskId(), true);
                        break;
                }
            }
        }
    }
}
