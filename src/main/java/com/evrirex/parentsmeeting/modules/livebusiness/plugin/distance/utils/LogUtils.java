package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.utils;

import com.evrirex.lib.log.XesLog;

/**
 * Debug log of the eye-distance camera.
 */
public class LogUtils {
    private static final String TAG = "CameraScan";

    public static void d(String msg) {
        XesLog.d(TAG, msg);
    }
}
