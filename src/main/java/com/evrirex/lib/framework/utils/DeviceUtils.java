/*
 * Reads device facts: whether the screen layout is large or bigger, total RAM in megabytes, the
 * SDK level, and a device id taken from DeviceInfo.
 */
package com.evrirex.lib.framework.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.evrirex.lib.analytics.umsagent.DeviceInfo;

/**
 * Device capability checks.
 */
public class DeviceUtils {

    /** A device whose smallest screen layout is large or bigger. */
    public static boolean isTablet(Context context) {
        if (context == null) return false;
        // screenLayout packs several fields; the mask keeps only the size bits, so LARGE and
        // XLARGE pass while SMALL and NORMAL do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Total RAM in MB. */
    public static int getTotalRam(Context context) {
        // A null context or missing service gives 0 rather than an error.
        if (context == null) return 0;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return 0;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Bytes to megabytes by integer division, rounding down: 4294967296 bytes gives 4096.
        return (int) (info.totalMem / (1024 * 1024));
    }

    /** Total RAM in MB of this device. */
    public static int getTotalRam() {
        // Uses the context held by ContextManager, so callers without one get the same result.
        return getTotalRam(com.evrirex.lib.framework.are.ContextManager.getContext());
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceId() {
        return DeviceInfo.getDeviceId();
    }
}
