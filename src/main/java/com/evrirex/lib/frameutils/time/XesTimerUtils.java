package com.evrirex.lib.frameutils.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration formatting.
 */
public class XesTimerUtils {

    /** Shared formats; SimpleDateFormat is not thread-safe, so the helpers below lock them. */
    public static final SimpleDateFormat dateFormatyyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat dateFormatyyyyMMddHH = new SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault());
    public static final SimpleDateFormat dateFormatyyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static String long2String(long millis, SimpleDateFormat format) {
        synchronized (format) {
            return format.format(new Date(millis));
        }
    }

    public static String long2String(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String getToday() {
        return getToday(dateFormatyyyyMMddHHmmss);
    }

    public static String getToday(SimpleDateFormat format) {
        return long2String(System.currentTimeMillis(), format);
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
