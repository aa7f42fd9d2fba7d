/*
 * Maps total system memory and the CPU core count to a year class each, and returns the lower of
 * the two. When the memory figure is unavailable, only the core year is used. ramYear and coreYear
 * each step through inclusive upper limits.
 */
package com.evrirex.common.util.memory;

import android.content.Context;

/**
 * Estimates the year in which the device would have been high end, from its total memory and
 * its number of CPU cores. Devices are rated by the lower of the two estimates.
 */
public class YearClass {

    public static final int CLASS_UNKNOWN = -1;
    public static final int CLASS_2008 = 2008;
    public static final int CLASS_2009 = 2009;
    public static final int CLASS_2010 = 2010;
    public static final int CLASS_2011 = 2011;
    public static final int CLASS_2012 = 2012;
    public static final int CLASS_2013 = 2013;
    public static final int CLASS_2014 = 2014;
    public static final int CLASS_2015 = 2015;
    public static final int CLASS_2016 = 2016;

    /**
     * A long constant makes products such as 4096 * MB compute in long instead of overflowing int.
     */
    private static final long MB = 1024L * 1024L;

    public static int get(Context context) {
        long totalBytes = MemoryUtil.totalMemory(context);
        int cores = Runtime.getRuntime().availableProcessors();
        int ramYear = ramYear(totalBytes);
        int coreYear = coreYear(cores);
        // totalMemory returns 0 for a null context, and ramYear reports that as unknown.
        if (ramYear == CLASS_UNKNOWN) {
            return coreYear;
        }
        // E.g. 3072 MB and 8 cores: ramYear gives 2014, coreYear gives 2016, and the result is
        // 2014.
        return Math.min(ramYear, coreYear);
    }

    private static int ramYear(long totalBytes) {
        if (totalBytes <= 0) {
            return CLASS_UNKNOWN;
        }
        // Each limit is inclusive: exactly 512 MB rates 2010, and one byte more rates 2011.
        if (totalBytes <= 192 * MB) {
            return CLASS_2008;
        }
        if (totalBytes <= 290 * MB) {
            return CLASS_2009;
        }
        if (totalBytes <= 512 * MB) {
            return CLASS_2010;
        }
        if (totalBytes <= 1024 * MB) {
            return CLASS_2011;
        }
        if (totalBytes <= 1536 * MB) {
            return CLASS_2012;
        }
        if (totalBytes <= 2048 * MB) {
            return CLASS_2013;
        }
        if (totalBytes <= 3072 * MB) {
            return CLASS_2014;
        }
        return totalBytes <= 4096 * MB ? CLASS_2015 : CLASS_2016;
    }

    private static int coreYear(int cores) {
        // Two or three cores rate 2011, four rate 2012, and more than four rate 2016.
        if (cores <= 1) {
            return CLASS_2008;
        }
        if (cores <= 3) {
            return CLASS_2011;
        }
        return cores <= 4 ? CLASS_2012 : CLASS_2016;
    }
}
