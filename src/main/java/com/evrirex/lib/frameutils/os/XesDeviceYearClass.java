/*
 * Rates the device as a year by mapping core count, maximum CPU clock and total RAM to one year
 * each and taking the median. The result is computed once and cached for the process. Clock and
 * RAM can be unknown (-1), and then the remaining estimates decide.
 */
package com.evrirex.lib.frameutils.os;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Estimates the year in which the device would have been a high-end phone, from its core count,
 * CPU clock and RAM (the median of the three estimates).
 */
public class XesDeviceYearClass {

    /**
     * Null until the first getYear call; volatile so the double-checked lock publishes the
     * computed value.
     */
    private static volatile Integer sYear;

    public static int getYear(Context context) {
        if (sYear == null) {
            synchronized (XesDeviceYearClass.class) {
                // Only the first caller's context is used; later calls return the cached year
                // whatever context they pass.
                if (sYear == null) sYear = compute(context);
            }
        }
        return sYear;
    }

    private static int compute(Context context) {
        int cores = Runtime.getRuntime().availableProcessors();
        int coreYear = cores <= 1 ? 2008 : cores <= 3 ? 2011 : cores <= 5 ? 2012 : 2016;
        long maxKHz = maxFrequency();
        int clockYear = maxKHz <= 0 ? -1 : maxKHz <= 528_000 ? 2008 : maxKHz <= 620_000 ? 2009
                : maxKHz <= 1_020_000 ? 2010 : maxKHz <= 1_220_000 ? 2011 : maxKHz <= 1_520_000 ? 2012
                : maxKHz <= 2_020_000 ? 2013 : 2014;
        long mem = totalMemory(context);
        long mb = 1024L * 1024L;
        int ramYear = mem <= 0 ? -1 : mem <= 192 * mb ? 2008 : mem <= 290 * mb ? 2009 : mem <= 512 * mb ? 2010
                : mem <= 1024 * mb ? 2011 : mem <= 1536 * mb ? 2012 : mem <= 2048 * mb ? 2013
                : mem <= 3072 * mb ? 2014 : mem <= 4096 * mb ? 2015 : mem <= 6144 * mb ? 2017 : 2019;
        int[] years = {coreYear, clockYear, ramYear};
        java.util.Arrays.sort(years);
        // Only clock and RAM can be -1, so after sorting the unknowns come first. Example: clock
        // unknown, 4 cores (2012), 2 GB RAM (2013) sorts to -1, 2012, 2013 and gives (2012+2013)/2
        // = 2012; with both unknown the core year alone is used.
        if (years[0] == -1) {
            return years[1] == -1 ? years[2] : (years[1] + years[2]) / 2;
        }
        // Median of three known years: 8 cores (2016), 1.8 GHz (2013), 3 GB (2014) sorts to 2013,
        // 2014, 2016 and gives 2014.
        return years[1];
    }

    private static long maxFrequency() {
        long max = -1;
        for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
            java.io.File f = new java.io.File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (!f.exists()) continue;
            java.io.BufferedReader r = null;
            try {
                r = new java.io.BufferedReader(new java.io.FileReader(f));
                max = Math.max(max, Long.parseLong(r.readLine().trim()));
            } catch (Exception ignored) {
            } finally {
                try {
                    if (r != null) r.close();
                } catch (Exception ignored) {
                }
            }
        }
        return max;
    }

    private static long totalMemory(Context context) {
        if (context == null) return -1;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return -1;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }
}
