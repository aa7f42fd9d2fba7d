package com.evrirex.parentsmeeting.modules.newinstantvideo.utils;

import android.os.Build;
import android.os.SystemClock;

/**
 * Version checks and the double-click guard of the short-video module.
 */
public class OratorVersionUtils {

    private static final long FAST_CLICK_MS = 800;
    private static long lastClickTime;

    private OratorVersionUtils() {
    }

    /** True from Android 7.0 (API 24), which recording needs for pause and resume. */
    public static boolean afterAndroidN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** True when called again within 800 ms of the previous call. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < FAST_CLICK_MS;
        lastClickTime = now;
        return fast;
    }
}
