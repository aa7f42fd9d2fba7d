/*
 * Keeps one process-wide offset between the server and device clocks in seconds, and formats
 * elapsed time as hours and minutes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils;

public class StudyTimerUtils {
    private static long diffValue;

    private StudyTimerUtils() {
    }

    /**
     * 记录服务器时间与本地时间的差值，在此之前获取的是本地时间
     *
     * @param webTime 秒级时间戳
     */
    public static void getVerifyTimeDiffValue(long webTime) {
        long localNowTime = getCurrentTimeSecond();
        // The offset is positive when the server is ahead. A server time of 1000 and a device time
        // of 990 store 10, and getVerifyTime adds 10 to each later device reading.
        diffValue = webTime - localNowTime;
    }

    /**
     * @return 获取当前时间戳 秒级别
     */
    public static long getCurrentTimeSecond() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * @return 获取服务器时间显示时间
     */
    public static long getVerifyTime() {
        return getCurrentTimeSecond() + diffValue;
    }

    public static String getShowTime(long start) {
        return getShowTime(start, getVerifyTime());
    }

    private static String getShowTime(long start, long now) {
        long diff = now - start;
        // Only the time within one day is shown: 90,000 seconds elapsed leaves 3,600, printed as
        // 01时00分.
        diff = diff % 86400;
        long hour = diff / 3600, min = diff % 3600 / 60;
        return (hour < 10 ? "0" + hour : hour) + "时" + (min < 10 ? "0" + min : min) + "分";
    }

}
