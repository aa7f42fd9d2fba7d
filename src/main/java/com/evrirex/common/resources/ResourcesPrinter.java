/*
 * Debug log lines under one fixed tag, written only while a process-wide switch, on by default, is
 * set; a null message is logged as "null".
 */
package com.evrirex.common.resources;

import android.util.Log;

/**
 * Debug log of resource loading and replacement.
 */
public class ResourcesPrinter {
    private static final String TAG = "XesResources";
    private static volatile boolean enabled = true;

    private ResourcesPrinter() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void print(String message) {
        if (enabled) {
            Log.d(TAG, String.valueOf(message));
        }
    }
}
