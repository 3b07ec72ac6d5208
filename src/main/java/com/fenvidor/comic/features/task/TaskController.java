/*
 * Wraps the task-center REST calls and a one-second countdown ticker. loadTaskCenter hands a
 * successful TaskCenterResponse to the caller. Every acceptTask overload ends in the
 * three-argument form, which reports true or false to an optional callback; on success it also
 * shows the server's toast and posts OnRefreshTaskEvent. Countdowns run on a static Handler bound
 * to the main looper, so that handler and the countdown list are shared by every instance, and
 * cancelAll on any instance stops all pending countdowns.
 */
package com.fenvidor.comic.features.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvidor.comic.eventbus.OnRefreshTaskEvent;
import com.fenvidor.comic.listener.OnResultCallback;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.InterceptorCallback;
import com.fenvidor.comic.rest.SimpleCallback;
import com.fenvidor.comic.rest.api.AcceptTaskResponse;
import com.fenvidor.comic.rest.api.TaskCenterResponse;
import com.fenvidor.comic.util.RetrofitErrorUtil;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class TaskController {

    /**
     * Created lazily by the first startCountDown with a positive count and null until then, which
     * is why cancelAll checks it.
     */
    private static Handler mainHandler;

    /**
     * Created lazily next to mainHandler; each started countdown is added, and cancelAll empties
     * it.
     */
    private static List<CountDownRunnable> countDownTasks;

    private Context context;

    public static TaskController create(Context context) {
        return new TaskController(context);
    }

    public TaskController(Context context) {
        this.context = context;
    }

    public void loadTaskCenter(final OnResultCallback<TaskCenterResponse> callback) {
        // Only onSuccess is overridden, so the callback fires just for a successful response;
        // other outcomes are left to SimpleCallback's own handling.
        APIRestClient.getInstance().getTaskList(new SimpleCallback<TaskCenterResponse>(context) {

            @Override
            protected void onSuccess(TaskCenterResponse response) {
                callback.onResult(response);
            }
        });
    }

    /**
     * 领取任务
     */
    public void acceptTask(long taskId) {
        acceptTask(taskId, false);
    }

    /**
     * 领取任务
     *
     * @param showError 是否显示ERROR的消息文案
     */
    public void acceptTask(long taskId, final boolean showError) {
        acceptTask(taskId, showError, null);
    }

    public void acceptTask(long taskId, final boolean showError, final OnResultCallback<Boolean> callback) {
        // When showError is false, error codes produce no toast; the interceptor returns true in
        // every case, whether or not it showed a toast.
        RetrofitErrorUtil.Interceptor interceptor = new RetrofitErrorUtil.Interceptor() {
            @Override
            public boolean intercept(int code, String errorMsg) {
                if (code != RetrofitErrorUtil.IERROR_TYPE.ERROR_NONE.code && showError) {
                    UIUtils.showToast(errorMsg);
                }
                return true;
            }
        };
        APIRestClient.getInstance().acceptTaskReward(taskId, new InterceptorCallback<AcceptTaskResponse>(context, interceptor) {

            @Override
            protected void onSuccess(AcceptTaskResponse response) {
                // On success the server toast comes first, then the callback with true, then the
                // refresh event; an error response or failure reports false and posts no event.
                UIUtils.showToast(response.getToast());
                if (callback != null) {
                    callback.onResult(true);
                }
                new OnRefreshTaskEvent().post();
            }

            @Override
            protected void onErrorResponse(Response<AcceptTaskResponse> errorResponse, AcceptTaskResponse response) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            protected void onFailed() {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * A count of zero or less does nothing, not even a callback. For example, count 3 yields
     * onCountDown with 3, 2, 1 and 0 at about 0, 1, 2 and 3 seconds, and the tick that reports 0
     * does not repost.
     */
    public void startCountDown(long id, int count, final CountDownCallback callback) {
        if (count > 0) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            if (countDownTasks == null) {
                countDownTasks = new ArrayList<>();
            }
            CountDownRunnable countDownTask = new CountDownRunnable(id, count) {

                @Override
                public void run() {
                    int count = getRemaining();
                    callback.onCountDown(id, count);
                    if (count > 0) {
                        setRemaining(--count);
                        // The same runnable is reposted, so removeCallbacksAndMessages on this
                        // handler stops it between ticks.
                        mainHandler.postDelayed(this, 1000L);
                    }
                }
            };
            countDownTasks.add(countDownTask);
            mainHandler.post(countDownTask);
        }
    }

    public void cancelAll() {
        if (mainHandler != null) {
            // A null token removes every pending callback and message on the shared handler,
            // including countdowns started through other instances.
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (!Utility.isEmpty(countDownTasks)) {
            countDownTasks.clear();
        }
    }

    public interface CountDownCallback {

        void onCountDown(long id, int count);
    }
}
