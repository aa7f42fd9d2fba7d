/*
 * Thin static helpers that give analytics code the bound user id, the top activity, the send
 * policy and the network state. They forward to UmsAgent, ActivityUtils, NetWorkHelper and
 * DeviceInfo; only getFormatTime computes anything itself.
 */
package com.evrirex.lib.analytics.umsagent;

import android.app.Activity;
import android.content.Context;

import com.evrirex.lib.framework.utils.ActivityUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the analytics module.
 */
public class CommonUtil {

    /** The id bound with {@link UmsAgent#bindUserid(String)}, or "". */
    public static String getUserIdentifier(Context context) {
        return UmsAgent.getUserId();
    }

    /** Class name of the resumed activity, or "". */
    public static String getActivityName(Context context) {
        Activity top = ActivityUtils.getTopActivity();
        return top == null ? "" : top.getClass().getName();
    }

    public static String getFormatTime(long millis) {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe. It uses
        // the default time zone, so 0 millis in a UTC zone gives "1970-01-01 00:00:00".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    public static UmsAgent.SendPolicy getReportPolicyMode(Context context) {
        return UmsAgent.getSendPolicy();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetWorkHelper.isNetworkAvailable(context);
    }

    /** "wifi", "2g" ... as in {@link DeviceInfo#getNetworkTypeWIFI2G3G()}. */
    public static String getNetworkType(Context context) {
        return DeviceInfo.getNetworkTypeWIFI2G3G();
    }
}
