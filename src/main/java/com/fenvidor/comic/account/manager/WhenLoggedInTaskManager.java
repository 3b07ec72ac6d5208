/*
 * Defers a caller's action until the user is logged in. runWhenLoggedIn asks KKAccountManager to
 * launch login if needed: if login is launched, the task waits in a single pending slot, otherwise
 * it runs at once. The singleton registers itself as an account-change listener when first
 * created. The next account change runs the pending task only for an ADD action, then clears the
 * slot.
 */
package com.fenvidor.comic.account.manager;

import android.content.Context;

import com.fenvidor.comic.thread.ThreadUtils;
import com.fenvidor.library.util.log.Log;

/**
 * 用户登录后需要执行的任务管理器
 */
public final class WhenLoggedInTaskManager implements KKAccountManager.KKAccountChangeListener {

    public interface Task {
        void execute();
    }

    private WhenLoggedInTaskManager() {
        KKAccountManager.getInstance().addAccountChangeListener(this);
    }

    private static final class SingletonHolder {
        private static final WhenLoggedInTaskManager instance = new WhenLoggedInTaskManager();
    }

    public static WhenLoggedInTaskManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holds one task only, so a second call made before login completes replaces the first.
     */
    private Task currentTask;

    public void runWhenLoggedIn(Context context, Task task) {
        runWhenLoggedIn(context, task, "");
    }

    public void runWhenLoggedIn(Context context, Task task, String fromPage) {
        if (task == null) {
            return;
        }
        ThreadUtils.checkMainThread();

        boolean jumpToLogin = KKAccountManager.getInstance().launchLoginIfNeeded(context, "", fromPage);

        if (jumpToLogin) {
            currentTask = task;
        } else {
            // 用户已登录，直接执行
            task.execute();
        }
    }

    @Override
    public void onAccountChanged(KKAccountManager.KKAccountAction action) {
        if (KKAccountManager.KKAccountAction.ADD.equals(action) && currentTask != null) {
            currentTask.execute();
        }
        // Cleared on every account change, not just ADD, so any other change drops the waiting
        // task.
        currentTask = null;

        Log.debug(getClass().getName(), "onChange, action: " + (action == null ? "null" : action.toString()));
    }
}
