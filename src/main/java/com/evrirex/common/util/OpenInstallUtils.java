/*
 * Initialises the OpenInstall SDK at most once across threads, using a volatile flag and
 * double-checked locking; isInited reports whether this has happened.
 */
package com.evrirex.common.util;

import android.content.Context;

import com.fm.openinstall.OpenInstall;

/**
 * Initialises the OpenInstall attribution SDK once, when it is first needed.
 */
public class OpenInstallUtils {

    private static volatile boolean sInited;

    public static void checkInit(Context context) {
        if (sInited || context == null) {
            return;
        }
        synchronized (OpenInstallUtils.class) {
            if (sInited) {
                return;
            }
            // Passes the application context, so no activity context is handed to the SDK.
            OpenInstall.init(context.getApplicationContext());
            sInited = true;
        }
    }

    public static boolean isInited() {
        return sInited;
    }
}
