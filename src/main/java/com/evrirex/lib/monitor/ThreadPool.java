/*
 * Runs the monitor's background tasks one at a time, in submission order, on a single thread fed
 * by an unbounded queue.
 */
package com.evrirex.lib.monitor;

import com.evrirex.lib.framework.utils.DefaultThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Single background thread for the monitor module.
 */
public class ThreadPool {

    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory("monitor"));

    static {
        // Lets the only thread end after 30 idle seconds; the next task starts a new one.
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    public static void execute(Runnable runnable) {
        if (runnable != null) EXECUTOR.execute(runnable);
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
