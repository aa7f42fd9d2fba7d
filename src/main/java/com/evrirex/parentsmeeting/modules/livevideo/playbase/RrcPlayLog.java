/*
 * Sends RTC playback diagnostics to the analytics agent. log wraps free text under "msg" and posts
 * it with TAG. logError builds a StableLogHashMap of kind "error" with code, business, rtcType,
 * referer and desc, and sends it through the given LiveAndBackDebug as event rtc_common_log.
 */
package com.evrirex.parentsmeeting.modules.livevideo.playbase;

import android.util.Log;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.util.HashMap;
import java.util.Map;

public class RrcPlayLog {
    /**
     * Shared tag: log uses it as the analytics tag, and RtcEnginEventListenerAbs uses it for its
     * logger.
     */
    public static final String TAG = "SimpleBusinessPlayLog";
    private static final String event_type = "rtc_common_log";

    /**
     * Uses the application context from ContextManager, so callers need no context of their own.
     */
    public static void log(String log) {
        Map<String, String> map = new HashMap<>();
        map.put("msg", log);
        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), TAG, map);
    }

    public static void logError(LiveAndBackDebug umsAgentDebugSys, int code, String business, String rtcType, String referer, String desc) {
        // A null sink drops the event entirely, including the logcat line.
        if (umsAgentDebugSys != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("error");
            // The map holds strings, so the int is turned into text, e.g. 1003 becomes "1003".
            logHashMap.put("code", code + "");
            logHashMap.put("business", business);
            logHashMap.put("rtcType", rtcType);
            logHashMap.put("referer", referer);
            logHashMap.put("desc", desc);
            umsAgentDebugSys.umsAgentDebugSys(event_type, logHashMap.getData());
            // The logcat copy is printed only in debug builds.
            if (AppConfig.DEBUG) {
                Log.e(event_type, String.format("logError. rtcType【%s】，business【%s】,code【%s】,referer【%s】,desc【%s】,", rtcType, business, code, referer, desc));
            }
        }
    }
}
