package com.evrirex.parentsmeeting.modules.studycenter.mvp.utils;

import android.util.Log;

/** Logs failed study-centre requests under one tag, so they can be found together. */
public class LogDot {

    public static final String TAG = "StudyCenterPerform";

    private LogDot() {
    }

    /** A request failed; the text names the endpoint and the reason. */
    public static void performFail(String text) {
        Log.w(TAG, "fail: " + text);
    }

    /** A request succeeded. */
    public static void performSuccess(String text) {
        Log.d(TAG, "success: " + text);
    }
}
