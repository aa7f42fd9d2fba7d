package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config;

import android.util.Log;

/**
 * Log of the many-people video room (the major teacher's class): writes to android.util.Log under one tag.
 */
public class MajorTeacherLog {
    public static final String TAG = "MajorTeacherLog";

    public static void log(String string) {
        Log.i(TAG, string == null ? "null" : string);
    }
}
