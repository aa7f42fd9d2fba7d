package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.os.SystemClock;

/** Stops double clicks. */
public class ClickUtils {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;

    /** true when this click comes at least 500 ms after the last accepted one (it is then accepted). */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_INTERVAL_MS) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
