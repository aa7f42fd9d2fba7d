/*
 * Keeps one lazily created main-looper Handler that post, postDelayed and both remove methods
 * share. createMainHandler returns a separate handler, so a caller's removals touch only its own
 * messages.
 */
package com.evrirex.base.live.framework.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The live room's main-thread handler.
 */
public final class LiveMainHandler {
    private static volatile Handler sMainHandler;

    private LiveMainHandler() {
    }

    public static Handler getMainHandler() {
        // The volatile field lets this unlocked first read see a fully built handler. The second
        // check under the lock stops two threads from each creating one.
        if (sMainHandler == null) {
            synchronized (LiveMainHandler.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }

    /** A new handler on the main looper, for callers that want to clear only their own messages. */
    public static Handler createMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static boolean post(Runnable runnable) {
        return getMainHandler().post(runnable);
    }

    public static boolean postDelayed(Runnable runnable, long delayMillis) {
        return getMainHandler().postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        if (runnable != null) {
            getMainHandler().removeCallbacks(runnable);
        }
    }

    /**
     * A null token clears every pending callback and message on the shared handler, other callers'
     * included.
     */
    public static void removeCallbacksAndMessages(Object token) {
        getMainHandler().removeCallbacksAndMessages(token);
    }
}
