/*
 * Estimates total network speed across all interfaces by differencing TrafficStats byte counts
 * between calls, keeping the previous total in a static field.
 */
package com.evrirex.common.util;

import android.net.TrafficStats;

import java.text.DecimalFormat;

public class NetSpeedUtils {

    private static long rxtxTotal;//总收发字节数

    private static DecimalFormat showFloatFormat = new DecimalFormat("0.00");



    public static String getNetSpeed() {

        long received = TrafficStats.getTotalRxBytes();// 总接收字节，包含WiFi和移动数据

        long send = TrafficStats.getTotalTxBytes();// 总发出字节

        long newTotal = received + send;

        // The byte difference is divided by 2, treating the gap between calls as 2000 ms; e.g.
        // 4194304 new bytes gives 2097152 B/s, shown as "2.00MB/s". On the first call the previous
        // total is 0, so the whole count is used.
        double netSpeed = (newTotal - rxtxTotal) * 1000 / 2000d;

        rxtxTotal = newTotal;

        return showSpeed(netSpeed);
    }

    /**
     * KB/s 或 MB/s，保留两位
     */

    private static String showSpeed(double value) {

        if (value >= 1048576) {

            return showFloatFormat.format(value / (1048576)) + "MB/s"; // 以MB为单位，保留两位

        } else {

            return showFloatFormat.format(value / 1024) + "KB/s";

        }

    }
}
