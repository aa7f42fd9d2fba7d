/*
 * Wraps an ILiveLogger with a lasting map of tag and context keys. Each d or e call stores its
 * attachment in that map and sends a copy, so the logger's additions never reach the stored map.
 * Keys set once, such as logtype, carry into later calls. logTrace builds a fresh map without the
 * stored context.
 */
package com.evrirex.base.live.framework.livelogger;

import android.util.Log;

import com.evrirex.lib.log.XesLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 与直播数据关联的日志
 */
public class DLLoggerToDebug {
    public static final String interactId = "interactId";
    public static final String pageId = "pageId";
    private String TAG;
    /**
     * Lives for this instance, so the attachment and logtype from one call stay until the next
     * call overwrites them.
     */
    private Map<String, String> mData;
    private ILiveLogger mDLLogger;

    private DLLoggerToDebug() {
        mData = new HashMap<>();
    }

    public DLLoggerToDebug(ILiveLogger DLLogger, Class cls) {
        this();
        mDLLogger = DLLogger;
        TAG = cls.getSimpleName();
        mData.put("tag", TAG);
    }

    public DLLoggerToDebug(ILiveLogger DLLogger, Object obj) {
        this();
        mDLLogger = DLLogger;
        TAG = obj.getClass().getSimpleName();
        mData.put("tag", TAG);
    }

    public DLLoggerToDebug(ILiveLogger DLLogger, String TAG) {
        this();
        mDLLogger = DLLogger;
        this.TAG = TAG;
        mData.put("tag", TAG);
    }

    public void addTag(String TAG) {
        this.TAG = TAG;
        mData.put("tag", TAG);
    }

    public void addInteractId(String interactionId) {
        mData.put("interactId", interactionId);
    }

    public void addPageId(String pageId) {
        mData.put("pageId", pageId);
    }

    public void addCommon(String key, String value) {
        mData.put(key, value);
    }

    public void d(String attachment) {
        mData.put("attachment", attachment);
        Map<String, String> data = new HashMap<>();
        // Sends a copy because the logger adds fields to the map it receives.
        data.putAll(mData);
        mDLLogger.log2Huatuo(TAG, data);
    }

    public void e(String attachment, Throwable t) {
        // Also writes the message and the stack trace to XesLog before the exception event is
        // sent.
        XesLog.e(TAG, attachment, Log.getStackTraceString(t));
        mData.put("attachment", attachment);
        Map<String, String> data = new HashMap<>();
        data.putAll(mData);
        mDLLogger.log2HuatuoException(TAG, data, t);
    }

    public void d(String logtype, String attachment) {
        mData.put("logtype", logtype);
        mData.put("attachment", attachment);
        Map<String, String> data = new HashMap<>();
        data.putAll(mData);
        mDLLogger.log2Huatuo(TAG, data);
    }

    public void logTrace(String logType, String msg) {
        Map<String, String> data = new HashMap<>();
        data.put("logtype", logType);
        String stackTraceString;
        // Frame 0 is logTrace itself. Example: 40 frames keep indices 0 to 29, and 8 frames keep
        // indices 0 to 6.
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        if (stackTrace.length > 5) {
            stackTraceString = "";
            int loop = Math.min(30, stackTrace.length - 1);
            for (int i = 0; i < loop; i++) {
                stackTraceString = stackTraceString + stackTrace[i] + "\n";
            }
        } else {
            // With 5 or fewer frames, the full trace string is used.
            stackTraceString = Log.getStackTraceString(new Exception());
        }
        data.put("message", "" + stackTraceString);
        data.put("attachment", msg);
        mDLLogger.log2Huatuo(TAG, data);
    }
}
