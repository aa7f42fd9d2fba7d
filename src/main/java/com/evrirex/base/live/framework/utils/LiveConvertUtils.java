package com.evrirex.base.live.framework.utils;

/**
 * Conversions used by the live room.
 */
public final class LiveConvertUtils {

    private LiveConvertUtils() {
    }

    /**
     * Converts milliseconds to a whole number of time units, where unit is the unit's length in
     * milliseconds (1000 for seconds, 60000 for minutes). The result is truncated toward zero;
     * a unit of 0 or less leaves the value unchanged.
     */
    public static long millis2TimeSpan(long millis, int unit) {
        if (unit <= 0) {
            return millis;
        }
        return millis / unit;
    }
}
