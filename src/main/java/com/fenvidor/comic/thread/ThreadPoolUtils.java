package com.fenvidor.comic.thread;

import com.fenvidor.comic.listener.Processor;

import java.util.concurrent.Executor;

/**
 * Background work: executeSingle runs tasks one after another on one thread, executeMultiple on a
 * small pool. A Processor gets its item in the background and is handed it on the main thread.
 */
public final class ThreadPoolUtils {

    private static final Executor SINGLE =
            ThreadExecutors.newPool(1, "ThreadPoolUtils_Executor_Single");
    private static final Executor MULTIPLE =
            ThreadExecutors.newPool(4, "ThreadPoolUtils_Executor_Multiple");

    private ThreadPoolUtils() {
    }

    public static void executeSingle(Runnable runnable) {
        SINGLE.execute(runnable);
    }

    public static <T> void executeSingle(Processor<T> processor) {
        SINGLE.execute(toRunnable(processor));
    }

    public static void executeMultiple(Runnable runnable) {
        MULTIPLE.execute(runnable);
    }

    public static <T> void executeMultiple(Processor<T> processor) {
        MULTIPLE.execute(toRunnable(processor));
    }

    private static <T> Runnable toRunnable(final Processor<T> processor) {
        return new Runnable() {
            @Override
            public void run() {
                final T item = processor.getItem();
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        processor.setItem(item);
                    }
                });
            }
        };
    }
}
