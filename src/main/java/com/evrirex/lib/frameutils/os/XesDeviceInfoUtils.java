/*
 * Answers two device questions from the platform: whether the screen size class is large or
 * bigger, and how much RAM the system reports. Both return a neutral value (false or 0) when the
 * context is null.
 */
package com.evrirex.lib.frameutils.os;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Device size and memory facts.
 */
public class XesDeviceInfoUtils {

    public static boolean isTablet(Context context) {
        if (context == null) return false;
        // Size classes are ordered, so >= LARGE also accepts XLARGE.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Total RAM in bytes. */
    public static long getTotalMemory(Context context) {
        if (context == null) return 0;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return 0;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }
}
