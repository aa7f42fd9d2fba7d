/*
 * Static helpers that report course-stream events through a DLLogger, each building a small
 * key/value map. The helpers send to three channels: log2Huatuo for general messages and surface
 * visibility, log2Debug for playback errors, and log2Kibana for playback start, success and
 * failure. Every helper catches any exception so that logging can never break the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.log;

import com.evrirex.base.live.framework.livelogger.DLLogger;

import java.util.HashMap;
import java.util.Map;

public class YwCourseStreamLog {

    /**
     * Shared by log and showOrHideSurfaceView, whose records are told apart only by their key, msg
     * or show.
     */
    private static final String EVENT_TYPE = "yw_course_stream";

    private static final String EVENT_TYPE_BACK_START = "ch_pptLiveback_start";
    private static final String EVENT_TYPE_BACK_SUCCESS = "ch_pptLiveback_success";
    private static final String EVENT_TYPE_BACK_ERROR = "ch_pptLiveback_error";


    /*Log返回类型*/
    public static final int TYPE_SUCCESS = 11;
    public static final int TYPE_START = 12;
    public static final int TYPE_FAILURE = 13;
    public static final int TYPE_LOG = 14;

    /**
     * Exceptions from the logger are printed and swallowed.
     */
    public static void log(DLLogger dlLogger, String msg) {
        try {
            Map<String, Object> stringMap = new HashMap<>();
            stringMap.put("msg", msg);
            dlLogger.log2Huatuo(EVENT_TYPE, stringMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showOrHideSurfaceView(DLLogger dlLogger, boolean show) {
        try {
            Map<String, Object> stringMap = new HashMap<>();
            stringMap.put("show", show);
            dlLogger.log2Huatuo(EVENT_TYPE, stringMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes a null exception, so the record has no ex key.
     */
    public static void playBackError(DLLogger dlLogger, String msg) {
        playBackError(dlLogger, msg, null);
    }

    /**
     * When an exception is given, only its toString() is recorded, not its stack trace.
     */
    public static void playBackError(DLLogger dlLogger, String msg, Exception exception) {
        try {
            Map<String, Object> stringMap = new HashMap<>();
            stringMap.put("msg", msg);
            if (exception != null) {
                stringMap.put("ex", exception.toString());
            }
            dlLogger.log2Debug(EVENT_TYPE_BACK_ERROR, stringMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the helpers above, the analysis helpers drop exceptions without printing anything.
     */
    public static void analysisPlayBackSuccess(DLLogger dlLogger, boolean isLocal) {
        try {
            Map<String, Object> stringMap = new HashMap<>();
            stringMap.put("isLocal", isLocal);
            dlLogger.log2Kibana(EVENT_TYPE_BACK_SUCCESS, stringMap);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same event name as playBackError but is sent through the Kibana channel and carries
     * isLocal.
     */
    public static void analysisPlayBackFailure(DLLogger dlLogger, String msg, boolean isLocal) {
        try {
            Map<String, Object> stringMap = new HashMap<>();
            stringMap.put("msg", msg);
            stringMap.put("isLocal", isLocal);
            dlLogger.log2Kibana(EVENT_TYPE_BACK_ERROR, stringMap);
        } catch (Exception e) {
        }
    }

    public static void analysisPlayBackStart(DLLogger dlLogger, boolean isLocal) {
        try {
            Map<String, Object> stringMap = new HashMap<>();
            stringMap.put("isLocal", isLocal);
            dlLogger.log2Kibana(EVENT_TYPE_BACK_START, stringMap);
        } catch (Exception e) {
        }
    }
}
