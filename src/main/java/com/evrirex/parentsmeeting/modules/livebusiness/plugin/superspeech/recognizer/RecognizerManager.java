/*
 * Passes byte data and a message string to MWebSocket.send, using a socket built from the given
 * Config. Each send runs on a background thread, one at a time, in the order it was added.
 * addUploadTask hands the send to SerialExecutor, which keeps its own queue and gives the pool the
 * next task only after the previous one has finished. The executor and pool are static, so each
 * new instance replaces them for all instances, and destroy closes only the socket.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.websocket.Config;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.websocket.MWebSocket;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 语音识别控制
 */
public class RecognizerManager {

    protected Logger mLogger;

    private MWebSocket mWebSocket;

    /**
     * A single-thread pool whose core thread may exit after 10 idle seconds; the next task then
     * gets a fresh thread.
     */
    private static ThreadPoolExecutor THREAD_POOL_EXECUTOR;
    /**
     * Holds at most 128 waiting tasks; when it is full, DiscardOldestPolicy drops the oldest
     * waiting task to make room.
     */
    private BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(128);
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        // Threads are named RecognizerManager/1, /2 and so on. The counter is static, so numbering
        // continues across instances and across idle timeouts.
        public Thread newThread(Runnable r) {
            return new Thread(r, "RecognizerManager/" + mCount.getAndIncrement());
        }
    };

    public static Executor executor;

    public RecognizerManager(Config config) {
        executor = new SerialExecutor();
        mLogger = LoggerFactory.getLogger("RecognizerManager");
        initWebSocket(config);
    }

    private void initWebSocket(Config config) {
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(1, 1, 10,
                TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory,
                new ThreadPoolExecutor.DiscardOldestPolicy());
        THREAD_POOL_EXECUTOR.allowCoreThreadTimeOut(true);
        mWebSocket = new MWebSocket();
        mWebSocket.setConfig(config);
        mWebSocket.initWebSocket();
    }

    public void setWebSocketCallback(WebSocketHelper.WebSocketHelperCallBack webSocketCallBack) {
        if (mWebSocket == null) {
            return;
        }
        this.mWebSocket.setWebSocket(webSocketCallBack);
    }

    /**
     * 添加一个识别上传任务
     */
    public void addUploadTask(final byte[] data, final String msg) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the pool thread, after every task added before it has finished.
                uploadMsg(data, msg);
            }
        });
    }

    private void uploadMsg(byte[] data, final String msg) {
        if (mWebSocket == null) {
            return;
        }
        mWebSocket.send(data, msg);
    }

    public void destroy() {
        if (mWebSocket == null) {
            return;
        }
        mWebSocket.close();
    }

    /**
     * Tasks wait in mTasks, and mActive is the task last handed to the pool. A null mActive means
     * the chain has stopped, so the next execute call starts it again.
     */
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
        Runnable mActive;

        public synchronized void execute(final Runnable r) {
            try {
                mTasks.offer(new Runnable() {
                    public void run() {
                        try {
                            // A failing task is caught, and scheduleNext runs in finally, so one
                            // error does not stall the tasks queued behind it.
                            r.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            scheduleNext();
                        }
                    }
                });
                // Both methods are synchronized on the executor, so adding a task and checking
                // mActive cannot interleave with scheduleNext.
                if (mActive == null) {
                    scheduleNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected synchronized void scheduleNext() {
            // Takes the next task; when the queue is empty, mActive becomes null and the chain
            // stops until execute is called again.
            if ((mActive = mTasks.poll()) != null) {
                if (THREAD_POOL_EXECUTOR == null || THREAD_POOL_EXECUTOR.isShutdown()) {
                    return;
                }
                try {
                    THREAD_POOL_EXECUTOR.execute(mActive);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
