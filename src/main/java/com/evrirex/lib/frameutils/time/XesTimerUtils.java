package com.evrirex.lib.frameutils.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration formatting.
 */
public class XesTimerUtils {

    public static final String dateFormatyyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";
    public static final String dateFormatyyyyMMddHH = "yyyy-MM-dd HH";
    public static final String dateFormatyyyyMMdd = "yyyy-MM-dd";

    public static String long2String(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String getToday() {
        return getToday(dateFormatyyyyMMddHHmmss);
    }

    public static String getToday(String pattern) {
        return long2String(System.currentTimeMillis(), pattern);
    }

    /** Milliseconds as "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String generateTime(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return hours > 0
                ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** Seconds as "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String stringForTime(long seconds) {
        return generateTime(seconds * 1000);
    }

    /** Seconds in Chinese units, e.g. "1分05秒". */
    public static String stringForTimeChs(long seconds) {
        long s = Math.max(0, seconds);
        long min = s / 60;
        long sec = s % 60;
        return min > 0 ? String.format(Locale.US, "%d分%02d秒", min, sec) : sec + "秒";
    }

    /** Milliseconds to whole seconds, rounded up. */
    public static int gennerSecond(long millis) {
        return (int) ((millis + 999) / 1000);
    }
}
