/*
 * Reads the device's memory figures from ActivityManager. Each call queries the system afresh and
 * returns availMem or totalMem, in bytes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.app.ActivityManager;
import android.content.Context;

/** Memory of the device, in bytes. */
public class MemoryUtil {
    private static ActivityManager.MemoryInfo info(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without the service the MemoryInfo keeps its default fields, so both getters then return
        // 0.
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    public static long getAvailableMemory(Context context) {
        return info(context).availMem;
    }

    public static long totalMemory(Context context) {
        return info(context).totalMem;
    }
}
