/*
 * Runs submitted tasks on a ThreadPoolExecutor whose threads come from PriorityThreadFactory at
 * Android background priority. Because the queue is unbounded, no more than the four core threads
 * are ever created, and extra tasks wait in the queue.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.manager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Description:通用线程池
 */
public class TcHandleThreadPool {

    private static final int POOL_SIZE = 4;

    private static final int MAX_POOL_SIZE = 6;

    /**
     * Idle time in seconds before a thread above the core count ends.
     */
    private static final int KEEP_ALIVE_TIME = 4;

    private static final String THREAD_NAME = "qz-monkey-thread-pool";

    private final Executor mExecutor;

    public TcHandleThreadPool() {
        PriorityThreadFactory threadFactory = new PriorityThreadFactory(
                THREAD_NAME, android.os.Process.THREAD_PRIORITY_BACKGROUND);

        // Unbounded deque: it never fills, so the executor never grows beyond POOL_SIZE threads.
        BlockingQueue<Runnable> blockQueue = new LinkedBlockingDeque<>();
        mExecutor = new ThreadPoolExecutor(POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE_TIME, TimeUnit.SECONDS, blockQueue, threadFactory);
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    public Executor getExecutor() {
        return mExecutor;
    }

}
