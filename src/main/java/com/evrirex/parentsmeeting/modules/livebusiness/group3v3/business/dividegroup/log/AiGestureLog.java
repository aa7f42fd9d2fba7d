/*
 * Static helpers that report gesture-stage analytics under the event type "gesture". Each helper
 * builds a StableLogHashMap with a stage label ("ready", "succeed", "result" or "fail") and
 * sequence number 100.1 to 100.4. It adds stable "1" and the interaction id, then sends the map
 * through umsAgentDebugPv. A null LiveAndBackDebug turns any helper into a no-op. The 100.2 and
 * 100.3 helpers also record the caller's int as a text field.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * 3v3 AI手势统计
 *
 */

public class AiGestureLog {

    /**
     * 事件类型
     */
    private static String event_type = "gesture";

    /**
     * AI手势链路准备
     */
    public static void sno_100_1(LiveAndBackDebug liveAndBackDebug, String interactionid) {
        if (liveAndBackDebug != null) {
            StableLogHashMap debugLog = new StableLogHashMap("ready");
            debugLog.addSno("100.1").addStable("1");
            debugLog.put("interactionid", interactionid);
            liveAndBackDebug.umsAgentDebugPv(event_type, debugLog.getData());
        }
    }

    /**
     * AI手势链路启动
     */
    public static void sno_100_2(LiveAndBackDebug liveAndBackDebug, String interactionid, int succeed_type) {
        if (liveAndBackDebug != null) {
            StableLogHashMap debugLog = new StableLogHashMap("succeed");
            // Concatenating with "" turns the int into text, so 2 is stored as "2".
            debugLog.put("succeed_type", "" + succeed_type);
            debugLog.addSno("100.2").addStable("1");
            debugLog.put("interactionid", interactionid);
            liveAndBackDebug.umsAgentDebugPv(event_type, debugLog.getData());
        }
    }

    /**
     * AI手势结果
     */
    public static void sno_100_3(LiveAndBackDebug liveAndBackDebug, String interactionid, int type) {
        if (liveAndBackDebug != null) {
            StableLogHashMap debugLog = new StableLogHashMap("result");
            debugLog.put("result_type", "" + type);
            // Only the result stage calls addExY before adding its sequence number.
            debugLog.addExY();
            debugLog.addSno("100.3").addStable("1");
            debugLog.put("interactionid", interactionid);
            liveAndBackDebug.umsAgentDebugPv(event_type, debugLog.getData());
        }
    }

    /**
     * AI手势链路失败
     */
    public static void sno_100_4(LiveAndBackDebug liveAndBackDebug, String interactionid) {
        if (liveAndBackDebug != null) {
            StableLogHashMap debugLog = new StableLogHashMap("fail");
            debugLog.addSno("100.4").addStable("1");
            debugLog.put("interactionid", interactionid);
            liveAndBackDebug.umsAgentDebugPv(event_type, debugLog.getData());
        }
    }
}
