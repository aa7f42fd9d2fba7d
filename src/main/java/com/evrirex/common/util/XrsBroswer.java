package com.evrirex.common.util;

import android.util.Log;

/**
 * Log of the in-app web views (console messages and page events).
 */
public class XrsBroswer {

    private static final String TAG = "XrsBroswer";

    public static void writeLog(String msg) {
        Log.i(TAG, "" + msg);
    }
}
