package com.xw.monitor.log;

import android.util.Log;

/**
 * Levels of the monitor's log, with their android.util.Log priorities.
 */
public enum XLogLevel {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR);

    private final int priority;

    XLogLevel(int priority) {
        this.priority = priority;
    }

    /** The android.util.Log priority. */
    public int getPriority() {
        return priority;
    }
}
