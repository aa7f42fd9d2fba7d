/*
 * Routes plugin log messages to XesLog under one tag: debug level for plain messages, error level
 * when a throwable is supplied.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.log;

import com.evrirex.lib.log.XesLog;

public class LCH5Log {
    public static String TAG = "LiveCommonH5";

    public static void log(String msg) {
        XesLog.d(TAG, msg);
    }

    public static void loge(String msg, Throwable e) {
        XesLog.e(TAG, msg, e);
    }

}
