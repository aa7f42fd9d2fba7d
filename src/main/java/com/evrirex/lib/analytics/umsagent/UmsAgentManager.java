/*
 * Every public method maps its arguments to a log type, an event id and a data value (a string or
 * a string map). It passes them to the private record, which prints them at debug level and
 * forwards them to UmsAgent.onEvent.
 */
package com.evrirex.lib.analytics.umsagent;

import android.content.Context;
import android.util.Log;

import com.evrirex.lib.framework.are.ContextManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Facade of the analytics module: each method records one event of its kind through
 * {@link UmsAgent} and mirrors it to logcat. Failures are logged and swallowed.
 */
public class UmsAgentManager {

    private static final String TAG = "UmsAgentManager";

    private static void record(Context context, String type, String eventId, Object data) {
        try {
            Log.d(TAG, type + " " + eventId + " " + data);
            // A null context is replaced by ContextManager's, so warningLog, which always passes
            // null, still gives onEvent a context when one is available.
            UmsAgent.onEvent(context != null ? context : ContextManager.getContext(), type, eventId, data);
        } catch (Throwable t) {
            Log.w(TAG, t);
        }
    }

    public static void umsAgentDebug(Context context, String eventId, String data) {
        record(context, "debug", eventId, data);
    }

    public static void umsAgentDebug(Context context, String eventId, Map<String, String> data) {
        record(context, "debug", eventId, data);
    }

    public static void systemLog(Context context, String eventId, String data) {
        record(context, "sys", eventId, data);
    }

    public static void systemLog(Context context, String eventId, Map<String, String> data) {
        record(context, "sys", eventId, data);
    }

    public static void warningLog(String eventId, String message) {
        record(null, "warning", eventId, message);
    }

    public static void warningLog(String eventId, String message, String url) {
        Map<String, String> data = new HashMap<>();
        data.put("msg", message);
        data.put("url", url);
        record(null, "warning", eventId, data);
    }

    /** A business event described by its JSON (level one to three and business info). */
    public static void umsAgentCustomerBusiness(Context context, String eventJson, Object... params) {
        Map<String, String> data = new HashMap<>();
        data.put("event", eventJson);
        if (params != null) {
            // Extra arguments become numbered string entries: params "a" and 3 give param0 = "a"
            // and param1 = "3". The JSON text itself serves as both the event id and the "event"
            // entry.
            for (int i = 0; i < params.length; i++) data.put("param" + i, String.valueOf(params[i]));
        }
        record(context, "business", eventJson, data);
    }

    public static void umsAgentOtherBusiness(Context context, String appId, String gif, Map<String, String> data) {
        // Copies the caller's map so that adding appid and gif leaves it unchanged; those two keys
        // overwrite same-named entries.
        Map<String, String> copy = data == null ? new HashMap<String, String>() : new HashMap<>(data);
        copy.put("appid", appId);
        copy.put("gif", gif);
        record(context, "other", appId, copy);
    }

    public static void umsAgentStatistics(Context context, String eventId, String data) {
        record(context, "statistics", eventId, data);
    }

    public static void umsAgentException(Context context, Throwable t) {
        // The data is the full stack trace text; this overload uses "exception" as the event id.
        record(context, "exception", "exception", Log.getStackTraceString(t));
    }

    public static void umsAgentException(Context context, String eventId, Throwable t) {
        record(context, "exception", eventId, Log.getStackTraceString(t));
    }
}
