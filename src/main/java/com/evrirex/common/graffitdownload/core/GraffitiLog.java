/*
 * Sends graffiti download messages to the Android log under one shared tag.
 */
package com.evrirex.common.graffitdownload.core;

import android.util.Log;

/**
 * Log of the graffiti (history drawing) download.
 */
public class GraffitiLog {

    private static final String TAG = "GraffitiDownload";

    public static void v(String msg) {
        // Concatenation turns a null msg into the text "null".
        Log.v(TAG, "" + msg);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, "" + msg, e);
    }
}
