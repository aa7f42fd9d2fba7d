/*
 * Reads system memory through the ActivityManager, and this process's proportional set size, into
 * the RamInfo and PssInfo holders or raw byte counts. getRamInfo, getAvailableMemory and
 * totalMemory share getMemoryInfo. That helper returns null when there is no context or activity
 * manager, and each of these callers then falls back to zeros.
 */
package com.evrirex.common.util.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;

/**
 * Reads the memory state of the device and of the app process.
 */
public class MemoryUtil {

    /**
     * System memory. All fields stay 0 when the context is null.
     */
    public static RamInfo getRamInfo(Context context) {
        RamInfo ramInfo = new RamInfo();
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        if (memoryInfo != null) {
            // Bytes become kilobytes by integer division; e.g. 4294967296 bytes gives 4194304 KB.
            ramInfo.totalMemKb = memoryInfo.totalMem / 1024;
            ramInfo.availMemKb = memoryInfo.availMem / 1024;
            ramInfo.thresholdKb = memoryInfo.threshold / 1024;
            ramInfo.isLowMemory = memoryInfo.lowMemory;
        }
        return ramInfo;
    }

    /**
     * PSS of this process, read through the activity manager.
     */
    public static PssInfo getAppPssInfo2(Context context) {
        PssInfo pssInfo = new PssInfo();
        Debug.MemoryInfo memoryInfo = null;
        if (context != null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                // Only this process's pid is requested, so the first element is the one wanted.
                Debug.MemoryInfo[] infos = manager.getProcessMemoryInfo(new int[]{Process.myPid()});
                if (infos != null && infos.length > 0) {
                    memoryInfo = infos[0];
                }
            }
        }
        // Falls back to reading the calling process directly when the context, the manager or the
        // result array is missing, so a null context still yields PSS figures.
        if (memoryInfo == null) {
            memoryInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memoryInfo);
        }
        // Debug.MemoryInfo reports PSS in kilobytes, so these values need no conversion.
        pssInfo.totalPssKb = memoryInfo.getTotalPss();
        pssInfo.dalvikPssKb = memoryInfo.dalvikPss;
        pssInfo.nativePssKb = memoryInfo.nativePss;
        pssInfo.otherPssKb = memoryInfo.otherPss;
        return pssInfo;
    }

    /**
     * Available system memory in bytes.
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        return memoryInfo == null ? 0 : memoryInfo.availMem;
    }

    /**
     * Total system memory in bytes.
     */
    public static long totalMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        return memoryInfo == null ? 0 : memoryInfo.totalMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Fills the passed object in place rather than returning a new one.
        manager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }
}
