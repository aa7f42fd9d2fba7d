/*
 * Static access to one shared main-looper Handler for posting, delaying and removing Runnables,
 * plus a factory for separate main-looper handlers.
 */
package com.evrirex.lib.frameutils.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Main thread handler helpers.
 */
public class XesMainHandlerUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return MAIN;
    }

    /**
     * A fresh handler owns its own messages, so removeCallbacks on it never touches Runnables
     * posted through the shared one, and the reverse holds too.
     */
    public static Handler createMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static boolean post(Runnable r) {
        return MAIN.post(r);
    }

    public static boolean postDelayed(Runnable r, long delayMillis) {
        return MAIN.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        MAIN.removeCallbacks(r);
    }
}
