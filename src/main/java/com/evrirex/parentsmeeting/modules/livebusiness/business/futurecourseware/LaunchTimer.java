/*
 * Measures elapsed wall-clock time: startRecord stores the current milliseconds in one shared
 * static field, and endRecord logs and returns the milliseconds since the last start.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware;

import android.util.Log;

public class LaunchTimer {

    private static long sTime;

    public static String startRecord() {
        sTime = System.currentTimeMillis();
        return sTime + "";
    }

    public static String endRecord() {
        return endRecord("");
    }

    public static String endRecord(String msg) {
        long escapeTime = System.currentTimeMillis() - sTime;
        Log.e("LaunchTimer", msg + " :cost " + escapeTime);
        return escapeTime + "";
    }
}
