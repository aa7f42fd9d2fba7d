/*
 * Process-wide debug logger for the study room. log sends a message to the remote huatuo channel
 * under the "attachment" key once init has supplied a DLLogger, while debug writes only to local
 * XesLog and works without init.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.lib.log.XesLog;

import java.util.HashMap;
import java.util.Map;

public class StudyRoomDebugLog {
    private static final String TAG = "StudyRoomLog";

    private static StudyRoomDebugLog sInstance;

    private StudyRoomDebugLog() {

    }

    /**
     * Creates the single instance lazily, using a double-checked lock on the class.
     */
    public static StudyRoomDebugLog get() {
        if (sInstance == null) {
            synchronized (StudyRoomDebugLog.class) {
                if (sInstance == null) {
                    sInstance = new StudyRoomDebugLog();
                }
            }
        }
        return sInstance;
    }

    private DLLogger mLogger;

    public void init(DLLogger mediaLog) {
        this.mLogger = mediaLog;
    }

    public void log(String msg) {
        // Before init, or after init(null), messages are dropped silently.
        if (mLogger == null) {
            return;
        }
        Map<String, String> huatuoContent = new HashMap<>();
        huatuoContent.put("attachment", msg);
        mLogger.log2Huatuo(TAG, huatuoContent);
    }

    public void debug(String msg) {
        XesLog.dt(TAG, msg);
    }

    public static void logStatic(String msg) {
        get().log(msg);
    }

    public static void debugStatic(String msg) {
        get().debug(msg);
    }
}
