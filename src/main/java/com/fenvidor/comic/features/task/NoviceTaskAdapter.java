/*
 * Fills the novice tab of the task-center list from one Task model. The header compares the bonus
 * earned with the target bonus. Each following row shows one TaskItem with its name, optional
 * description and bonus, plus a button whose look depends on the item's status. A button press
 * maps the item's numeric task id to a screen or action: login, profile editing, recharge behind a
 * login check, a routed page, the app market, or a share that calls acceptTask when it succeeds.
 * The owning fragment pushes the Task in through setTask, and every read checks it for null, so an
 * adapter without data shows only the header.
 */
package com.fenvidor.comic.features.task;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.fenvidor.comic.R;
import com.fenvidor.comic.account.EditUserActivity;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.account.manager.WhenLoggedInTaskManager;
import com.fenvidor.comic.controller.AppMarketController;
import com.fenvidor.comic.launch.Router;
import com.fenvidor.comic.pay.activity.RechargeCenterActivity;
import com.fenvidor.comic.rest.model.Task;
import com.fenvidor.comic.rest.model.TaskItem;
import com.fenvidor.comic.share.ShareManager;
import com.fenvidor.comic.ui.view.TaskProgressView;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;

import java.util.HashMap;

public class NoviceTaskAdapter extends TaskCenterAdapter {

    /**
     * Used for string resources and as the launch context for every screen, login prompt and share
     * started from a click.
     */
    private Context context;
    /**
     * Null until setTask is called; while it is null the header is left unbound and getTaskCount
     * reports zero rows.
     */
    private Task task;

    public NoviceTaskAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the reference; the caller must call notifyDataSetChanged before the list shows
     * the new data.
     */
    public void setTask(Task task) {
        this.task = task;
    }

    @Override
    public void bindProgressView(TaskProgressView progressView) {
        if (task != null) {
            final Resources resources = context.getResources();
            progressView.setTitle(resources.getString(R.string.complete_can_get));
            // The centre text and the progress maximum are both the target bonus, so progress is
            // counted in bonus points, not in finished tasks.
            progressView.setCenterText(String.valueOf(task.getTargetBonus()));
            progressView.setTotalNum(task.getTargetBonus());
            progressView.setHintCallBack(new TaskProgressView.HintCallback() {
                @Override
                public String getHint(int totalNum, int currentNum) {
                    // Multiplying by 1.0f forces float division; with integer division any partial
                    // progress would give 0 and show 100% missing. Example: total 200 and current
                    // 50 give 1 - 0.25 = 0.75, which rounds to 75, so the hint shows 50 earned and
                    // 75% still missing.
                    return resources.getString(R.string.has_get) + currentNum + ","
                            + resources.getString(R.string.short_of) + Math.round((1 - currentNum*1.0f / totalNum) * 100)  +"%";
                }
            });
            progressView.setCurrentNum(task.getAcceptBonus());
        }
    }

    @Override
    public int getTaskCount() {
        // Counts task rows only; TaskCenterAdapter adds the header row on top of this number.
        return task == null ? 0 : Utility.size(task.getTaskList());
    }

    @Override
    public void bindTaskItem(TaskCenterAdapter.TaskItemViewHolder holder, int position) {
        if (task != null && task.getTaskList() != null) {
            // position is already a list index because the base holder subtracts the header; when
            // no item is found, the null check below leaves the row unchanged.
            TaskItem taskItem = Utility.getOrNull(task.getTaskList(), position);
            if (taskItem != null) {
                holder.tvTitle.setText(taskItem.getTaskName());
                // An empty description hides the first hint line instead of showing a blank one;
                // the else branch makes the line visible again because holders are recycled
                // between rows.
                if (TextUtils.isEmpty(taskItem.getDesc())) {
                    holder.tvHint1.setVisibility(View.GONE);
                } else {
                    holder.tvHint1.setVisibility(View.VISIBLE);
                    holder.tvHint1.setText(taskItem.getDesc());
                }
                holder.tvReward.setText(UIUtils.getFormattedString(R.string.bonus, taskItem.getBonus()));
                // Status 1 gives a grey button with the done label, and status 0 gives a
                // primary-coloured go label; onTaskItemClick ignores presses on status 1 items.
                if (taskItem.getStatus() == 1) {//已完成
                    holder.btnAction.setBackgroundResource(R.drawable.shape_f7f9fa_50_radius);
                    holder.btnAction.setTextColor(UIUtils.getColor(R.color.color_CFCFCF));
                    holder.btnAction.setText(R.string.action_done);
                } else if(taskItem.getStatus() == 0) {//未完成
                    holder.btnAction.setBackgroundResource(R.drawable.shape_ffffff_50_radius);
                    holder.btnAction.setTextColor(UIUtils.getColor(R.color.colorPrimary));
                    holder.btnAction.setText(R.string.action_go);
                }
            }
        }
    }

    @Override
    public void onTaskItemClick(TextView textView, int position) {
        if (task != null && task.getTaskList() != null) {
            TaskItem taskItem = Utility.getOrNull(task.getTaskList(), position);
            // Only status 1 blocks the switch, so items with any other status are handled; ids
            // that are not listed below fall through and do nothing.
            if (taskItem != null && taskItem.getStatus() != 1) {//未完成
                // The id is cast to int so it can be switched on; every case is a small constant.
                switch ((int)taskItem.getTaskId()) {
                    case 101:
                        // When the user is already logged in, this case does nothing.
                        if (!KKAccountManager.getInstance().isLoggedIn()) KKAccountManager.getInstance().launchLogin(context);
                        break;
                    case 102:
                    case 103:
                    case 104:
                    case 105://编辑资料
                        EditUserActivity.start(context);
                        break;
                    case 106://充值
                        // Recharge is not started directly: it is queued with the login manager
                        // and runs only once a login exists.
                        WhenLoggedInTaskManager.getInstance().runWhenLoggedIn(context, new WhenLoggedInTaskManager.Task() {
                            @Override
                            public void execute() {
                                RechargeCenterActivity.start(context);
                            }
                        });
                        break;
                    case 107:
                        // The item's own selectBaseInfo is passed as the route value, so the
                        // target screen gets its parameters from the task item.
                        Router.of(6).setValue(taskItem.getSelectBaseInfo()).launch(context);
                        break;
                    case 108://去应用商店
                        AppMarketController.create(context).openAppMarket();
                        break;
                    case 109://分享
                        // Only a completed share calls acceptTask with id 109 on a newly created
                        // TaskController; on error or cancel the listener just shows a toast and
                        // reports nothing.
                        ShareManager.getInstance().share(context, null,
                                2, new PlatformActionListener() {
                                    @Override
                                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                        UIUtils.showToast(context, UIUtils.getString(R.string.share_success));
                                        TaskController.create(context).acceptTask(109L);
                                    }

                                    @Override
                                    public void onError(Platform platform, int i, Throwable throwable) {
                                        UIUtils.showToast(context, UIUtils.getString(R.string.share_fail));
                                    }

                                    @Override
                                    public void onCancel(Platform platform, int i) {
                                        UIUtils.showToast(context, UIUtils.getString(R.string.share_cancel));
                                    }
                                });
                }
            }
        }
    }

}
