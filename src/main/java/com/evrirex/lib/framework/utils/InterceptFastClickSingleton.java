package com.evrirex.lib.framework.utils;

import android.os.SystemClock;

/**
 * App wide guard against double taps: one click per interval, whatever was clicked.
 */
public class InterceptFastClickSingleton {

    private static final InterceptFastClickSingleton INSTANCE = new InterceptFastClickSingleton();
    private long lastClick;

    public static InterceptFastClickSingleton getInstance() {
        return INSTANCE;
    }

    /** True when the previous accepted click is less than intervalMs ago (this click is ignored). */
    public synchronized boolean isFastClick(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < intervalMs) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
