/*
 * Runs tracking work on one dedicated background thread. Each dispatch first hops to the main
 * thread if needed, so getExecutor's lazy creation only ever runs there. The task then runs on the
 * single tracker thread at background priority, with any throwable swallowed.
 */
package com.fenvidor.comic.features.tracker;

import android.os.Process;

import com.fenvidor.comic.thread.ThreadExecutors;
import com.fenvidor.comic.thread.ThreadPoolUtils;
import com.fenvidor.comic.thread.ThreadUtils;

import java.util.concurrent.ThreadPoolExecutor;

public final class TrackerUtils {

    // 上报的统计事件采用独立的后台单线程执行
    private static ThreadPoolExecutor executor;

    /**
     * Created on first use or after a shutdown; with a single thread, tasks run one at a time in
     * submission order.
     */
    private static ThreadPoolExecutor getExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = ThreadExecutors.newPool(1, "ThreadPoolUtils_Executor_Tracker");
        }
        return executor;
    }

    public static void dispatchTask(final Runnable runnable) {
        // Off the main thread, the task is first posted to the main thread, which keeps all
        // executor access on one thread.
        if (ThreadUtils.isMainThread()) {
            runInExecutor(runnable);
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    runInExecutor(runnable);
                }
            });
        }
    }

    public static void execute(Runnable runnable) {
        dispatchTask(runnable);
    }

    private static void runInExecutor(final Runnable runnable) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Background priority keeps report work from competing with UI threads.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                try {
                    // Swallowing every throwable keeps a failing report from ending the worker or
                    // surfacing to the caller.
                    runnable.run();
                } catch (Throwable throwable) {
                    // 忽略上报任务中的异常
                }
            }
        });
    }

    /**
     * Goes through the ThreadPoolUtils single executor first, then dispatchTask posts to the main
     * thread and on to the tracker executor.
     */
    public static void runInBackground(final Runnable runnable) {
        ThreadPoolUtils.executeSingle(new Runnable() {
            @Override
            public void run() {
                dispatchTask(runnable);
            }
        });
    }
}
