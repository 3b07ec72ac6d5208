/*
 * Task-center page with three tabs (daily, novice and reading) whose child fragments are created
 * in onActivityCreated and filled from one loadTaskCenter response. computeTabTotalWidth runs that
 * load and hands the result to the children. It runs again on every OnRefreshTaskEvent, which the
 * fragment receives between onCreateView and onDestroyView. A single lazily created TaskController
 * serves the load, is passed to the daily tab, and has cancelAll called on it in onDestroy.
 */
package com.fenvidor.comic.features.task;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvidor.comic.R;
import com.fenvidor.comic.eventbus.OnRefreshTaskEvent;
import com.fenvidor.comic.listener.OnResultCallback;
import com.fenvidor.comic.rest.api.TaskCenterResponse;
import com.fenvidor.comic.ui.fragment.BaseLazyFragment;
import com.fenvidor.comic.ui.fragment.ViewPagerFragment;
import com.fenvidor.comic.util.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskCenterFragment extends ViewPagerFragment {

    private DailyTaskFragment dailyFragment;
    private NoviceTaskFragment noviceFragment;
    private ReadingTaskFragment readingFragment;
    private TaskController taskController;

    /**
     * Resolved once when the class is loaded; the index order here decides which child fragment
     * each title goes to in onActivityCreated.
     */
    private static final String[] titles = {UIUtils.getString(R.string.daily_task),
            UIUtils.getString(R.string.novice_task),
            UIUtils.getString(R.string.reading_task)};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Paired with the unregister in onDestroyView, so refresh events arrive only while the
        // view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BaseLazyFragment f = null;
        // f is reset on each pass so only the three known indices add a fragment; tab order
        // follows titles.
        for (int i = 0, size = titles.length; i < size; ++i) {
            f = null;
            if (i == 0) {
                dailyFragment = new DailyTaskFragment();
                f = dailyFragment;
            } else if (i == 1) {
                noviceFragment = new NoviceTaskFragment();
                f = noviceFragment;
            } else if (i == 2) {
                readingFragment = new ReadingTaskFragment();
                f = readingFragment;
            }

            if (f != null) {
                f.setTitle(titles[i]);
                fragments.add(f);
            }
        }
        // The load starts only after all three children exist, so the result always has fragments
        // to go to.
        updateTabMode();
        computeTabTotalWidth();
    }

    private void computeTabTotalWidth() {
        getTaskController().loadTaskCenter(new OnResultCallback<TaskCenterResponse>() {
            @Override
            public void onResult(TaskCenterResponse result) {
                // cancelAll runs on the controller before the data is handed out, and that same
                // controller is then passed to the daily tab.
                taskController.cancelAll();
                if (dailyFragment != null) dailyFragment.setTaskData(result.getDailyTask(), taskController);
                // A child whose list is not built yet keeps the data and shows it once it is.
                if (noviceFragment != null) noviceFragment.updateTask(result.getNoviceTask());
                if (readingFragment != null) readingFragment.updateTask(result.getReadDurationTask());
            }
        });
    }

    private TaskController getTaskController() {
        // Built with the host activity on first use; every later load and the daily tab share this
        // instance.
        if (taskController == null) taskController = new TaskController(getActivity());
        return taskController;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnRefreshTaskEvent event) {
        // Refreshes by reloading the whole task center, so all three tabs receive fresh data
        // together.
        computeTabTotalWidth();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancels through the same controller that served the loads and was given to the daily
        // tab.
        taskController.cancelAll();
        super.onDestroy();
    }
}
