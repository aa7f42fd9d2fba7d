/*
 * Keeps one shared offset, in seconds, between server time and the device clock, and formats the
 * time elapsed since a start as hours and minutes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils;

public class StudyTimerUtils {

    private static long diffValue = 0;

    private StudyTimerUtils() {

    }

    /**
     * Call this before relying on getVerifyTime. Until then the offset is 0 and plain device time
     * is used. For example, webTime 1000 with a local clock of 990 stores an offset of 10.
     */
    public static void getVerifyTimeDiffValue(long webTime) {
        diffValue = webTime - getCurrentTimeSecond();
    }

    public static long getCurrentTimeSecond() {
        return System.currentTimeMillis() / 1000;
    }

    public static long getVerifyTime() {
        return getCurrentTimeSecond() + diffValue;
    }

    public static String getShowTime(long startTime) {
        return getShowTime(startTime, getVerifyTime());
    }

    /**
     * For example, 3725 s elapsed gives h = 1 and m = 2, which shows as 01时02分. Seconds are
     * dropped.
     */
    private static String getShowTime(long startTime, long lastTime) {
        lastTime = lastTime - startTime;
        long h = (lastTime % 86400) / 3600;
        long m = (lastTime % 3600) / 60;

        StringBuilder sb = new StringBuilder();
        sb.append(h < 10 ? "0" + h : h).append("时")
                .append(m < 10 ? "0" + m : m).append("分");
        return sb.toString();
    }

}
