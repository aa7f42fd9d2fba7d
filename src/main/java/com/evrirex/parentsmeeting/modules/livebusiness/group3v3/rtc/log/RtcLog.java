/*
 * Reports RTC room events (start of join, join success, error) both to an analytics sink and to
 * the Android error log. Each static method does nothing when the LiveAndBackDebug argument is
 * null. Otherwise it builds a StableLogHashMap named for its stage, fills in the fields, sends the
 * map's data under the shared event type, and then writes the same values to Log.e. The methods
 * need no particular call order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.log;

import android.util.Log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * rtc 通用日志
 */
public class RtcLog {

    /**
     * All three methods send under this one event type and also use it as the Log.e tag. Stages
     * are therefore told apart only by the name passed to StableLogHashMap, not by this value.
     */
    private static String event_type = "rtc_common_log";

    /**
     * 开始加入房间阶段
     *
     * @param liveAndBackDebug
     * @param business         业务线
     * @param rtc              rtc类型
     */
    public static void logJoin(LiveAndBackDebug liveAndBackDebug, String business, String rtc) {
        if (null != liveAndBackDebug) {
            StableLogHashMap map = new StableLogHashMap("startJoin");
            map.put("rtcType", rtc);
            map.put("business", business);
            liveAndBackDebug.umsAgentDebugSys(event_type, map.getData());
            Log.e(event_type, String.format("startJoin. rtcType【%s】，business【%s】", rtc, business));
        }
    }

    /**
     * 加入成功回调阶段
     *
     * @param liveAndBackDebug
     * @param business         业务线
     * @param rtcType          rtc类型
     */
    public static void logJoinSuccess(LiveAndBackDebug liveAndBackDebug, String business,
                                      String rtcType) {
        if (null != liveAndBackDebug) {
            StableLogHashMap map = new StableLogHashMap("joinSuccess");
            map.put("business", business);
            map.put("rtcType", rtcType);
            liveAndBackDebug.umsAgentDebugSys(event_type, map.getData());
            Log.e(event_type,
                    String.format("joinSuccess. rtcType【%s】，business【%s】", rtcType, business));
        }
    }

    /**
     * 错误
     *
     * @param liveAndBackDebug
     * @param code
     * @param business         业务
     * @param rtcType          rtc类型
     * @param referer          加入调用者
     * @param desc             错误描述
     */
    public static void logError(LiveAndBackDebug liveAndBackDebug, int code, String business, String rtcType, String referer, String desc) {
        if (null != liveAndBackDebug) {
            StableLogHashMap map = new StableLogHashMap("error");
            // The int code becomes a string by concatenation, e.g. 404 becomes "404", so every
            // value put into the map here is a string.
            map.put("code", code + "");
            map.put("business", business);
            map.put("rtcType", rtcType);
            map.put("referer", referer);
            map.put("desc", desc);
            liveAndBackDebug.umsAgentDebugSys(event_type, map.getData());
            Log.e(event_type,
                    String.format("logError. rtcType【%s】，business【%s】,code【%s】,referer【%s】,desc【%s】,",
                            rtcType, business, code, referer, desc));
        }
    }
}
