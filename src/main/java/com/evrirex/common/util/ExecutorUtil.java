/*
 * Lazily builds one shared thread pool using double-checked locking on a volatile field, so every
 * caller gets the same executor.
 */
package com.evrirex.common.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared background thread pool for short jobs.
 */
public class ExecutorUtil {

    private static volatile ThreadPoolExecutor sExecutor;

    public static ThreadPoolExecutor getThreadPoolExecutor() {
        if (sExecutor == null) {
            synchronized (ExecutorUtil.class) {
                if (sExecutor == null) {
                    // The pool size is the core count clamped to 2..4, e.g. 8 cores give 4 threads
                    // and 1 core gives 2. With the unbounded queue the pool never grows past this;
                    // extra jobs wait.
                    int cores = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
                    final AtomicInteger count = new AtomicInteger();
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(cores, cores, 30, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, "ExecutorUtil-" + count.incrementAndGet());
                            // Daemon threads do not keep the process's JVM alive.
                            thread.setDaemon(true);
                            return thread;
                        }
                    });
                    // Idle threads, core ones included, end after 30 seconds, so an unused pool
                    // holds no threads.
                    executor.allowCoreThreadTimeOut(true);
                    sExecutor = executor;
                }
            }
        }
        return sExecutor;
    }
}
