/*
 * Logs the milliseconds elapsed since the last reset call, using one static start time shared by
 * every caller.
 */
package com.evrirex.common.acc.data.util;

import android.util.Log;

public class StartTimerCountUtil {
    private static long start;

    public static void reset() {
        start = System.currentTimeMillis();
    }

    public static void end(String TAG, String str) {
        long end = System.currentTimeMillis();
        Log.d(TAG, str + "-> spent time : " + (end - start) + "(ms)");
    }
}
