/*
 * Queues outgoing messages for an MWebSocket built from a Config and sends them one after another
 * on a background thread. The constructor installs a new SerialExecutor in the static executor
 * field, then creates a single-thread pool and the socket. addUploadTask wraps each send in a
 * task, the SerialExecutor passes those tasks to the pool in arrival order, and destroy closes the
 * socket. The pool and the executor are static, so each new instance replaces the ones that every
 * instance uses.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.websocket.Config;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.websocket.MWebSocket;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RecognizerManager {

    private MWebSocket mWebSocket;
    /**
     * One worker thread that stops after 10 idle seconds and is shared by every SerialExecutor.
     */
    private static ThreadPoolExecutor THREAD_POOL_EXECUTOR;
    /**
     * Holds at most 128 waiting tasks. SerialExecutor submits the next task only as the current
     * one finishes, so normally at most one task waits here.
     */
    private BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>(128);
    public static Executor executor;
    protected Logger mLogger;

    public RecognizerManager(Config mConfig) {
        mLogger = LoggerFactory.getLogger("RecognizerManager");
        // Set before initWebSocket, which creates the pool this executor submits to.
        executor = new SerialExecutor();
        initWebSocket(mConfig);
    }

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "RecognizerManager" + "/" + mCount.getAndIncrement());
        }
    };


    private void initWebSocket(Config mConfig) {
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(1, 1, 10,
                TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);

        // When the queue is full, the oldest waiting task is dropped to make room for the new one.
        THREAD_POOL_EXECUTOR.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
        THREAD_POOL_EXECUTOR.allowCoreThreadTimeOut(true);
        mWebSocket = new MWebSocket();
        mWebSocket.setConfig(mConfig);
        mWebSocket.initWebSocket();
    }

    public void setWebSocketCallback(WebSocketHelper.WebSocketHelperCallBack mCallBack) {
        if (mWebSocket == null) return;
        mWebSocket.setWebSocket(mCallBack);
    }

    /**
     * bytes may be null, as in the start message WebSocketHelper sends.
     */
    public void addUploadTask(final byte[] bytes, final String msg) {
        executor.execute(new Runnable() {
            @Override
            public void run() {

                uploadMsg(bytes, msg);
            }
        });
    }

    private void uploadMsg(byte[] bytes, String msg) {
        if (mWebSocket == null) return;
        mWebSocket.send(bytes, msg);
    }

    public void destroy() {
        if (mWebSocket == null) return;
        mWebSocket.close();
    }

    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
        /**
         * The wrapper most recently passed to the pool, or null when nothing is queued. execute
         * starts the chain only when this is null.
         */
        Runnable mActive;

        public synchronized void execute(final Runnable r) {
            try {
                // Each task is wrapped so that the next queued task is submitted whether this one
                // finishes or throws. An exception is printed and does not stop later tasks.
                mTasks.offer(new Runnable() {
                    public void run() {
                        try {
                            r.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            scheduleNext();
                        }
                    }
                });
                if (mActive == null) {
                    scheduleNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected synchronized void scheduleNext() {
            // Polling an empty deque sets mActive to null, so the next execute call restarts the
            // chain.
            if ((mActive = mTasks.poll()) != null) {
                // If the pool is missing or shut down, the polled task is not run.
                if (THREAD_POOL_EXECUTOR != null) {
                    if (!THREAD_POOL_EXECUTOR.isShutdown()) {
                        try {
                            THREAD_POOL_EXECUTOR.execute(mActive);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

}
