package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.os.HandlerThread;
import android.os.Looper;

import com.evrirex.lib.log.XesLog;

public class LiveHandlerThread {
    static String TAG = "LiveHandlerThread";
    private static HandlerThread handlerThread;
    private static int THREAD_COUNT;


    /**
     * All callers share one lazily started thread; the count only feeds the log.
     */
    public static Looper getLooper() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("LiveHandlerThread");
            handlerThread.start();
        }
        THREAD_COUNT++;
        XesLog.dt(TAG, "get:count="+THREAD_COUNT);
        return handlerThread.getLooper();
    }

    /**
     * Only lowers the count; the shared thread is never stopped here.
     */
    public static void quit(){
        THREAD_COUNT--;
        XesLog.dt(TAG, "quit:count1="+THREAD_COUNT);
    }
}
