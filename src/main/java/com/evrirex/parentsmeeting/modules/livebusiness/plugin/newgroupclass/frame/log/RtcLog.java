/*
 * Records RTC join progress and errors, writing each event twice: once as a system record under
 * rtc_common_log through the ILiveLogger, and once to Android logcat at error level with the same
 * tag. When the logger is null nothing is written at all, including the logcat line. Each record
 * carries the business and rtcType strings supplied by the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log;

import android.util.Log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class RtcLog {
    private static String event_type = "rtc_common_log";

    public static void logJoin(ILiveLogger liveAndBackDebug, String business, String rtctype) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("startJoin");
            stableLogHashMap.put("rtcType",rtctype);
            stableLogHashMap.put("business",business);
            liveAndBackDebug.log2SnoSys(event_type, stableLogHashMap.getData());
            // Log.e is used for all three events, including successful joins, so join progress
            // shows up under error-level logcat filters.
            Log.e(event_type,String.format("startJoin. rtcType【%s】，business【%s】",rtctype,business));
        }
    }
    public static void logJoinSuccess(ILiveLogger liveAndBackDebug, String business, String rtctype) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("joinSuccess");
            stableLogHashMap.put("business",business);
            stableLogHashMap.put("rtcType",rtctype);
            liveAndBackDebug.log2SnoSys(event_type, stableLogHashMap.getData());
            Log.e(event_type,String.format("joinSuccess. rtcType【%s】，business【%s】",rtctype,business));
        }
    }

    public static void logError(ILiveLogger liveAndBackDebug, int code, String business, String rtctype,String referer,String desc) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("error");
            // code is turned into text by string concatenation, so -1 becomes "-1"; referer and
            // desc are stored as given.
            stableLogHashMap.put("code",""+code);
            stableLogHashMap.put("business",business);
            stableLogHashMap.put("rtcType",rtctype);
            stableLogHashMap.put("referer",referer);
            stableLogHashMap.put("desc",desc);
            liveAndBackDebug.log2SnoSys(event_type, stableLogHashMap.getData());
            Log.e(event_type,String.format("logError. rtcType【%s】，business【%s】,code【%s】,referer【%s】,desc【%s】,",rtctype,business,code,referer,desc));
        }
    }
}
