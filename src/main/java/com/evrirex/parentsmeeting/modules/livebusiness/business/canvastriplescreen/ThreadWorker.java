package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A named background thread that runs tasks and, while polling, calls the {@link UpdateListener}
 * every interval milliseconds (the drawing loop of the canvas courseware).
 */
public class ThreadWorker {
    private final HandlerThread thread;
    private final Handler handler;
    private final long intervalMs;
    private volatile UpdateListener updateListener;
    private volatile boolean polling;
    private volatile boolean destroyed;

    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!polling || destroyed) {
                return;
            }
            UpdateListener listener = updateListener;
            if (listener != null) {
                listener.onUpdate();
            }
            handler.removeCallbacks(this);
            handler.postDelayed(this, intervalMs);
        }
    };

    public ThreadWorker(String name, int intervalMs) {
        this.intervalMs = Math.max(1, intervalMs);
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /** Runs a task on the worker thread. */
    public void run(Runnable runnable) {
        if (runnable != null && !destroyed) {
            handler.post(runnable);
        }
    }

    /** Starts calling the listener every interval; nothing happens when already polling. */
    public void startPoll() {
        if (polling || destroyed) {
            return;
        }
        polling = true;
        handler.post(pollRunnable);
    }

    public void pausePoll() {
        polling = false;
        handler.removeCallbacks(pollRunnable);
    }

    /** Stops polling, drops the tasks not run yet and ends the thread. */
    public void destroy() {
        destroyed = true;
        pausePoll();
        handler.removeCallbacksAndMessages(null);
        thread.quitSafely();
    }

    public interface UpdateListener {
        void onUpdate();
    }
}
