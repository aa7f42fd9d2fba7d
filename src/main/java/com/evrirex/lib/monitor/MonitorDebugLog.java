package com.evrirex.lib.monitor;

import android.util.Log;

/**
 * Debug output of the monitor module; silent unless enabled.
 */
public class MonitorDebugLog {

    private static final String TAG = "XesMonitor";
    public static volatile boolean sEnable = false;

    public static void d(String msg) {
        if (sEnable) Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
