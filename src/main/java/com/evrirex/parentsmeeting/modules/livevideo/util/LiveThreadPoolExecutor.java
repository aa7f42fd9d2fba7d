/*
 * A lazily made, process-wide pool of daemon threads fed from an unbounded queue. The destory
 * method shuts the pool down and drops the instance, so the next getInstance builds a new one.
 */
package com.evrirex.parentsmeeting.modules.livevideo.util;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The live room's background threads (work off the main thread: files, parsing, logs). */
public class LiveThreadPoolExecutor {
    private static LiveThreadPoolExecutor instance;
    private final ThreadPoolExecutor executor;

    private LiveThreadPoolExecutor() {
        final AtomicInteger count = new AtomicInteger();
        // There are at least two threads even on one core. With core and maximum sizes equal and
        // an unbounded queue, the pool never grows beyond this count.
        int cores = Math.max(2, Runtime.getRuntime().availableProcessors());
        executor = new ThreadPoolExecutor(cores, cores, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "LiveThreadPool-" + count.incrementAndGet());
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        // Core threads also end after 30 seconds idle, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public static synchronized LiveThreadPoolExecutor getInstance() {
        if (instance == null) {
            instance = new LiveThreadPoolExecutor();
        }
        return instance;
    }

    public Future<?> execute(Runnable runnable) {
        // Because submit is used, an exception from the task is kept in the returned Future
        // instead of reaching the thread.
        return executor.submit(runnable);
    }

    /** Stops the threads (the room is left); the next getInstance starts new ones. */
    public static synchronized void destory() {
        if (instance != null) {
            // Interrupts running tasks and drops queued ones. An old reference to this instance
            // then rejects new tasks.
            instance.executor.shutdownNow();
            instance = null;
        }
    }
}
