package com.evrirex.lib.framework.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A small replacement for AsyncTask: {@link #preTask()} on the calling thread,
 * {@link #doInBack()} on a pool thread, then {@link #postTask()} on the main thread.
 */
public abstract class XSAsykTask {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void preTask() {
    }

    public abstract void doInBack();

    public void postTask() {
    }

    public void execute() {
        execute(true);
    }

    /**
     * @param background false runs {@link #doInBack()} on the calling thread
     */
    public void execute(boolean background) {
        preTask();
        Runnable work = new Runnable() {
            @Override
            public void run() {
                try {
                    doInBack();
                } finally {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            postTask();
                        }
                    });
                }
            }
        };
        if (background) {
            ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(work);
        } else {
            work.run();
        }
    }
}
