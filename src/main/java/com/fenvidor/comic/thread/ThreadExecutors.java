/*
 * Builds a ThreadPoolExecutor whose core and maximum size are both size and whose queue is
 * unbounded, so it never runs more than size threads and queues any extra work.
 */
package com.fenvidor.comic.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes fixed-size pools whose threads carry the pool's name and end after a minute idle.
 */
public final class ThreadExecutors {

    private ThreadExecutors() {
    }

    public static ThreadPoolExecutor newPool(int size, final String name) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                // Names run name-1, name-2 and on; threads that replace timed-out ones keep
                // counting upward.
                return new Thread(runnable, name + "-" + count.incrementAndGet());
            }
        });
        // Lets even core threads end after the 60 second keep-alive, so an idle pool holds no
        // threads and the next task starts a new one.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
