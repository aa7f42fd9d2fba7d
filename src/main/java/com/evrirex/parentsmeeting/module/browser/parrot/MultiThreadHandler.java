/*
 * Runs recorder work on one dedicated background looper thread and hands results to the main
 * looper. A volatile flag shared by both post methods turns them into no-ops once destroy has run.
 */
package com.evrirex.parentsmeeting.module.browser.parrot;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * One main-thread handler and one worker thread for a recorder. After {@link #destroy} posts are
 * dropped.
 */
public class MultiThreadHandler {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HandlerThread workerThread;
    private final Handler workerHandler;
    /**
     * Volatile so that a destroy made on one thread is seen by posts coming from the other.
     */
    private volatile boolean destroyed;

    public MultiThreadHandler() {
        workerThread = new HandlerThread("parrot-recorder");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    public void postMain(Runnable runnable) {
        if (!destroyed) {
            mainHandler.post(runnable);
        }
    }

    public void postOther(Runnable runnable) {
        if (!destroyed) {
            workerHandler.post(runnable);
        }
    }

    public void destroy() {
        destroyed = true;
        // Removing the queued runnables on both handlers keeps already posted work from running
        // after destroy; quitSafely then ends the worker looper.
        mainHandler.removeCallbacksAndMessages(null);
        workerHandler.removeCallbacksAndMessages(null);
        workerThread.quitSafely();
    }
}
