/*
 * Writes debug, info and error lines to android.util.Log under one tag, which is "Live" when the
 * tag is null.
 */
package com.evrirex.parentsmeeting.modules.livevideo.lib;

import android.util.Log;

/** A tagged debug logger writing to android.util.Log. */
public class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag == null ? "Live" : tag;
    }

    public void d(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public void i(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void e(String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
