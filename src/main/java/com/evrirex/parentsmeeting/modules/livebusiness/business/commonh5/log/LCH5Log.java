/*
 * Static front for one shared LogToFile: every write is silently dropped until setLogToFile is
 * called, and again after release.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log;

import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;

public class LCH5Log {

    public static String TAG = "LiveCommonH5";

    private static LogToFile logToFile;

    public static void setLogToFile(LogToFile _logToFile) {
        logToFile = _logToFile;
    }

    public static void release() {
        logToFile = null;
    }

    public static void addInteractId(String interactId) {
        // TextUtils.isEmpty treats both null and "" as empty, so such ids are skipped here, as are
        // such messages in log and loge; a kept id becomes the common field "interactId".
        if (logToFile != null && !TextUtils.isEmpty(interactId)) {
            logToFile.addCommon("interactId", interactId);
        }
    }

    public static void log(String msg) {
        if (logToFile != null && !TextUtils.isEmpty(msg)) {
            logToFile.d(msg);
        }
    }

    public static void loge(String msg, Throwable e) {
        if (logToFile != null && !TextUtils.isEmpty(msg)) {
            logToFile.e(msg, e);
        }
    }
}
