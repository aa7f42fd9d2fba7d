// Stand-in for UMConfigure: the served Umeng common SDK 9.3.8 jar has classes that fail the JVM's
// bytecode verifier (no stack map frames), so the entry point the app calls is rebuilt here.
// Nothing is sent: the settings are kept and logged.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/** Umeng analytics set-up: pre-init (no collection), init after consent, log switch. */
public class UMConfigure {
    private static final String TAG = "UMConfigure";

    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    public static String sAppkey;
    public static String sChannel;
    public static boolean isInit;
    private static boolean preInit;
    private static boolean logEnabled;

    /** Keeps the app key and channel; collects nothing until {@link #init}. */
    public static synchronized void preInit(Context context, String appkey, String channel) {
        sAppkey = appkey;
        sChannel = channel;
        preInit = context != null;
        if (logEnabled) {
            Log.d(TAG, "preInit appkey=" + appkey + ", channel=" + channel);
        }
    }

    /** Starts analytics for the device type (nothing is sent here). */
    public static synchronized void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        sAppkey = appkey;
        sChannel = channel;
        isInit = context != null;
        if (logEnabled) {
            Log.d(TAG, "init appkey=" + appkey + ", channel=" + channel + ", deviceType=" + deviceType);
        }
    }

    public static synchronized boolean getInitStatus() {
        return isInit;
    }

    public static synchronized boolean isPreInit() {
        return preInit;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isDebugLog() {
        return logEnabled;
    }
}
