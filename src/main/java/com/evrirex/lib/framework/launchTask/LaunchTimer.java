package com.evrirex.lib.framework.launchTask;

import android.util.Log;

/**
 * Measures the start-up: {@link #startRecord()} sets the origin, each {@link #endRecord(String)}
 * logs the time elapsed since then.
 */
public class LaunchTimer {

    private static final String TAG = "LaunchTimer";
    private static volatile long sStart;

    public static void startRecord() {
        sStart = System.currentTimeMillis();
    }

    /** @return ms since {@link #startRecord()} (0 when it was never called). */
    public static long endRecord(String label) {
        long cost = sStart == 0 ? 0 : System.currentTimeMillis() - sStart;
        Log.i(TAG, label + " cost " + cost + "ms");
        return cost;
    }
}
