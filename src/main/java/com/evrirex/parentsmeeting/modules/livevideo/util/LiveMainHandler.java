package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.os.Handler;
import android.os.Looper;

/** The live room's shared handler on the main thread. */
public class LiveMainHandler {
    private static volatile Handler sMainHandler;

    public static Handler getMainHandler() {
        if (sMainHandler == null) {
            synchronized (LiveMainHandler.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }

    /** A new handler on the main looper, for callers that want their own message queue slot. */
    public static Handler createMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static void post(Runnable r) {
        getMainHandler().post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        getMainHandler().postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        getMainHandler().removeCallbacks(r);
    }
}
