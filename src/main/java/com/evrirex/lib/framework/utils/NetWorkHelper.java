/*
 * Classifies the active network from ConnectivityManager's NetworkInfo. Two separate scales exist:
 * getNetWorkState gives coarse none, Wi-Fi or mobile codes, and getNetworkType a finer code that
 * splits mobile by radio generation. Every query goes through activeInfo, and each caller treats a
 * null result, or a network that is not connected, as no network.
 */
package com.evrirex.lib.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state queries.
 */
public class NetWorkHelper {

    /** No connection. */
    public static final int NO_NETWORK = 0;
    /** Wi-Fi (or other non-mobile connection). */
    public static final int WIFI_STATE = 1;
    /** Mobile data (the live rooms ask before they play on it). */
    public static final int MOBILE_STATE = 2;

    /**
     * The NETWORK_TYPE codes share values with the coarse ones but not meanings: 2 is
     * NETWORK_TYPE_2G here and MOBILE_STATE there, so the two scales must not be mixed.
     */
    public static final int NETWORK_TYPE_NONE = 0;
    public static final int NETWORK_TYPE_WIFI = 1;
    public static final int NETWORK_TYPE_2G = 2;
    public static final int NETWORK_TYPE_3G = 3;
    public static final int NETWORK_TYPE_4G = 4;
    public static final int NETWORK_TYPE_5G = 5;
    public static final int NETWORK_TYPE_UNKNOWN = 6;

    private static NetworkInfo activeInfo(Context context) {
        // A null context, a missing service, or any exception from the lookup all come back as
        // null.
        if (context == null) return null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return {@link #NO_NETWORK}, {@link #MOBILE_STATE} or {@link #WIFI_STATE}
     */
    public static int getNetWorkState(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return NO_NETWORK;
        }
        // Any connected network that is not mobile, such as Ethernet, counts as WIFI_STATE here.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? MOBILE_STATE : WIFI_STATE;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isMobileDataEnable(Context context) {
        return getNetWorkState(context) == MOBILE_STATE;
    }

    public static boolean isWifiDataEnable(Context context) {
        return getNetWorkState(context) == WIFI_STATE;
    }

    /**
     * @return one of the NETWORK_TYPE_ constants
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) return NETWORK_TYPE_NONE;
        // Wi-Fi is decided by type before the subtype is read, since the subtype only has meaning
        // for mobile networks.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NETWORK_TYPE_WIFI;
        // Unlike getNetWorkState, a connected network that is neither Wi-Fi nor mobile maps to
        // UNKNOWN: Ethernet gives WIFI_STATE there but NETWORK_TYPE_UNKNOWN here.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return NETWORK_TYPE_UNKNOWN;
        // The subtype is a TelephonyManager radio code grouped by generation: for example HSPA
        // gives 3 and LTE gives 4.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_TYPE_5G;
            // Any subtype not listed above, including 0 for an unknown radio, maps to
            // NETWORK_TYPE_UNKNOWN.
            default:
                return NETWORK_TYPE_UNKNOWN;
        }
    }
}
