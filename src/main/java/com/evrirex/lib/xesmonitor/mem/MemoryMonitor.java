/*
 * Reads memory figures from Runtime, Debug and ActivityManager and turns bytes into KB by integer
 * division, e.g. 1,048,575 bytes gives 1023 KB.
 */
package com.evrirex.lib.xesmonitor.mem;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

/**
 * Memory samples.
 */
public class MemoryMonitor {

    public static HeapInfo getAppHeapInfo() {
        Runtime runtime = Runtime.getRuntime();
        HeapInfo info = new HeapInfo();
        info.freeMemKb = runtime.freeMemory() / 1024;
        info.maxMemKb = runtime.maxMemory() / 1024;
        // Heap the VM has handed out: total minus free. freeMemory() is read twice, so the two
        // fields may come from slightly different moments.
        info.allocatedKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
        return info;
    }

    /** Native heap in use, KB. */
    public static long getNativeHeapKb() {
        return Debug.getNativeHeapAllocatedSize() / 1024;
    }

    /** Total PSS of this process, KB. */
    public static long getAppPssKb() {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        // getTotalPss is already in KB, so no division here.
        return info.getTotalPss();
    }

    public static RamInfo getRamInfo(Context context) {
        RamInfo ram = new RamInfo();
        // A null context or missing service gives a RamInfo of zeros and false.
        if (context == null) return ram;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return ram;
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        ram.totalMemKb = mi.totalMem / 1024;
        ram.availMemKb = mi.availMem / 1024;
        // The system flags lowMemory when availMem drops to this threshold.
        ram.lowMemThresholdKb = mi.threshold / 1024;
        ram.isLowMemory = mi.lowMemory;
        return ram;
    }

    /** Device RAM, in KB. */
    public static class RamInfo {
        public long totalMemKb;
        public long availMemKb;
        public long lowMemThresholdKb;
        public boolean isLowMemory;
    }
}
