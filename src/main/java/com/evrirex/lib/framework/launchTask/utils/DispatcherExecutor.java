/*
 * Holds two thread pools for launch tasks, built once when the class loads and shared by every
 * caller: a fixed-size CPU pool with an unbounded queue, and an IO pool that has no queue and adds
 * threads on demand.
 */
package com.evrirex.lib.framework.launchTask.utils;

import com.evrirex.lib.framework.utils.DefaultThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pools of the launch task dispatcher.
 */
public class DispatcherExecutor {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Keeps one core free but stays between 2 and 5 threads: 8 cores gives min(7, 5) = 5, and 1
     * core gives min(0, 5) = 0, raised to 2.
     */
    private static final int CORE = Math.max(2, Math.min(CPU_COUNT - 1, 5));
    private static final ThreadPoolExecutor CPU_EXECUTOR;
    private static final ThreadPoolExecutor IO_EXECUTOR;

    static {
        CPU_EXECUTOR = new ThreadPoolExecutor(CORE, CORE, 5, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory("launch-cpu"));
        // Lets even the core threads exit after 5 seconds idle, so an idle CPU pool holds no
        // threads.
        CPU_EXECUTOR.allowCoreThreadTimeOut(true);
        // With no core threads and a SynchronousQueue, each task with no idle thread starts a new
        // one, up to 64. A 65th concurrent task is refused by the default handler with a
        // RejectedExecutionException.
        IO_EXECUTOR = new ThreadPoolExecutor(0, 64, 30, TimeUnit.SECONDS,
                new java.util.concurrent.SynchronousQueue<Runnable>(), new DefaultThreadFactory("launch-io"));
    }

    public static ThreadPoolExecutor getCPUExecutor() {
        return CPU_EXECUTOR;
    }

    public static ExecutorService getIOExecutor() {
        return IO_EXECUTOR;
    }
}
