/*
 * Creates four shared thread pools lazily, each on its first request, using double-checked locking
 * on the class with volatile fields so each is built once. Three are fixed-size pools over
 * unbounded queues whose threads exit after 30 seconds idle; the cache pool has no size limit. The
 * main-process flag set by init only affects the sizes of the common and IO pools, and only if
 * they have not been built yet.
 */
package com.evrirex.lib.framework.utils;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared thread pools.
 */
public class ThreadPoolExecutorUtil {

    /**
     * At least 2 even on one core; with 8 cores the main process gets a common pool of 9 threads
     * and an IO pool of 16, other processes 2 each.
     */
    private static final int CPU = Math.max(2, Runtime.getRuntime().availableProcessors());
    private static volatile ThreadPoolExecutor sThreadPool;
    private static volatile ThreadPoolExecutor sCachePool;
    private static volatile ThreadPoolExecutor sLightPool;
    private static volatile ThreadPoolExecutor sIOPool;
    /**
     * Defaults to true, so a pool requested before init is sized for the main process and keeps
     * that size.
     */
    private static boolean sMainProcess = true;

    /** Optional: records whether this is the main process (other processes get smaller pools). */
    public static void init(Context context, boolean isMainProcess) {
        sMainProcess = isMainProcess;
    }

    private static ThreadPoolExecutor fixed(String name, int size) {
        // Core size equals maximum size, so with the unbounded queue, extra tasks wait in the
        // queue and never add threads.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory(name));
        // Lets core threads exit after 30 seconds idle, so an unused pool holds no threads and
        // restarts them on demand.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /** General purpose pool sized to the CPU count. */
    public static ThreadPoolExecutor getThreadPoolExecutor() {
        if (sThreadPool == null) {
            synchronized (ThreadPoolExecutorUtil.class) {
                // The second null check inside the lock stops a thread that waited on the lock
                // from building a second pool.
                if (sThreadPool == null) sThreadPool = fixed("common", sMainProcess ? CPU + 1 : 2);
            }
        }
        return sThreadPool;
    }

    /** Unbounded pool for short bursts of tasks. */
    public static ThreadPoolExecutor getCacheThreadPoolExecutor() {
        if (sCachePool == null) {
            synchronized (ThreadPoolExecutorUtil.class) {
                if (sCachePool == null) {
                    // No core threads and a SynchronousQueue: each task that finds no idle thread
                    // starts a new one without limit, and idle threads are kept for 60 seconds.
                    sCachePool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>(), new DefaultThreadFactory("cache"));
                }
            }
        }
        return sCachePool;
    }

    /** Small pool for light background work. */
    public static ThreadPoolExecutor getLightThreadPoolExecutor() {
        if (sLightPool == null) {
            synchronized (ThreadPoolExecutorUtil.class) {
                if (sLightPool == null) sLightPool = fixed("light", 2);
            }
        }
        return sLightPool;
    }

    /** Pool for blocking file and network work. */
    public static ThreadPoolExecutor getIOThreadPoolExecutor() {
        if (sIOPool == null) {
            synchronized (ThreadPoolExecutorUtil.class) {
                // Sized for blocking work at twice the CPU count in the main process; other
                // processes get 2.
                if (sIOPool == null) sIOPool = fixed("io", sMainProcess ? 2 * CPU : 2);
            }
        }
        return sIOPool;
    }
}
