/*
 * Static getters that read Build fields, the default locale, display metrics, telephony ids, the
 * Android id and the network type. getReasolution, getDeviceIMEI, getIMSI and getDeviceId fetch
 * the context from ContextManager on every call and return "" when it is null.
 */
package com.evrirex.lib.analytics.umsagent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.NetWorkHelper;

import java.util.Locale;

/**
 * Device facts attached to analytics records. Identifiers that need a permission the app does
 * not hold come back as "".
 */
public class DeviceInfo {

    private static Context ctx() {
        return ContextManager.getContext();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Manufacturer and model, e.g. "Xiaomi MI 9". */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceProduct() {
        return Build.PRODUCT;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** Screen resolution as "width*height". */
    public static String getReasolution() {
        Context context = ctx();
        if (context == null) return "";
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Uses pixels from the current display metrics: a 1080 by 2340 screen in portrait gives
        // "1080*2340".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceIMEI() {
        Context context = ctx();
        if (context == null) return "";
        // Throwable is caught because reading the device id without phone permission throws a
        // SecurityException. That failure, like a null id, yields "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI() {
        Context context = ctx();
        if (context == null) return "";
        // Same guarded pattern as getDeviceIMEI, reading the subscriber id instead.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    /** The Android id of the device. */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        Context context = ctx();
        if (context == null) return "";
        // Settings.Secure may return null, which is mapped to "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** "wifi", "2g", "3g", "4g", "5g", "unknown" or "" without network. */
    public static String getNetworkTypeWIFI2G3G() {
        // NetWorkHelper's constant picks the label. Any other code falls to "unknown", while
        // NETWORK_TYPE_NONE gives "", so having no network is told apart from an unclassified one.
        switch (NetWorkHelper.getNetworkType(ctx())) {
            case NetWorkHelper.NETWORK_TYPE_WIFI:
                return "wifi";
            case NetWorkHelper.NETWORK_TYPE_2G:
                return "2g";
            case NetWorkHelper.NETWORK_TYPE_3G:
                return "3g";
            case NetWorkHelper.NETWORK_TYPE_4G:
                return "4g";
            case NetWorkHelper.NETWORK_TYPE_5G:
                return "5g";
            case NetWorkHelper.NETWORK_TYPE_NONE:
                return "";
            default:
                return "unknown";
        }
    }
}
