package com.evrirex.parentsmeeting.modules.chinesepreview.utils;

import android.util.Log;

/** Helpers of the Chinese preview. */
public class ChiPreviewUtil {

    private static final String TAG = "ChiPreview";

    private ChiPreviewUtil() {
    }

    /** Writes a line about the courseware's progress to the log. */
    public static void uploadLog(String msg) {
        Log.i(TAG, msg == null ? "null" : msg);
    }
}
