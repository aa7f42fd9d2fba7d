/*
 * Logs view tracking under one tag: debug lines are written only after setEnabled(true), and
 * errors are always written.
 */
package com.xw.monitor.track.viewtracker.internal.util;

import android.util.Log;

/**
 * Debug log of view tracking; silent unless enabled.
 */
public final class TrackerLog {
    private static final String TAG = "ViewTracker";
    /**
     * Volatile, so a switch made on any thread is seen by the next d call; it is false until set.
     */
    private static volatile boolean sEnabled;

    private TrackerLog() {
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void d(String msg) {
        if (sEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
