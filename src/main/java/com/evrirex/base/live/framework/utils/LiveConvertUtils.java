package com.evrirex.base.live.framework.utils;

import java.util.Locale;

/**
 * Conversions used by the live room.
 */
public final class LiveConvertUtils {

    private LiveConvertUtils() {
    }

    /**
     * Formats a duration. precision is the number of units shown, counted from the largest
     * non-zero one among day, hour, minute, second, millisecond; e.g. (3723000, 3) gives "1小时2分3秒".
     */
    public static String millis2TimeSpan(long millis, int precision) {
        if (precision <= 0) {
            return "";
        }
        precision = Math.min(precision, 5);
        String[] units = {"天", "小时", "分", "秒", "毫秒"};
        long[] unitLen = {86400000L, 3600000L, 60000L, 1000L, 1L};
        StringBuilder sb = new StringBuilder();
        if (millis < 0) {
            sb.append("-");
            millis = -millis;
        }
        for (int i = 0; i < units.length && precision > 0; i++) {
            if (millis >= unitLen[i]) {
                long mode = millis / unitLen[i];
                millis -= mode * unitLen[i];
                sb.append(String.format(Locale.getDefault(), "%d", mode)).append(units[i]);
                precision--;
            }
        }
        return sb.toString();
    }
}
