/*
 * Returns the external storage state, or MEDIA_UNKNOWN if the platform call throws anything,
 * errors included.
 */
package com.evrirex.lib.frameutils.os;

import android.os.Environment;

/**
 * Environment queries that never throw.
 */
public class XesEnvironmentUtils {

    public static String getExternalStorageState() {
        try {
            return Environment.getExternalStorageState();
        } catch (Throwable e) {
            return Environment.MEDIA_UNKNOWN;
        }
    }
}
