/*
 * Static analytics helpers for three treasure-box steps: start (100.1), show (100.2) and click
 * (100.3). The caller supplies the event type, normally one of the two constants, so the same
 * steps are logged in either mode. Start and click go through umsAgentDebugInter and show through
 * umsAgentDebugPv. A null LiveAndBackDebug makes any call a no-op.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * 宝箱相关统计
 *
 */

public class TreasureBoxLog {

    //1v6
    public static String EVENT_TYPE_1V6 = "box";

    //3v3
    public static String EVENT_TYPE_3V3 = "group_box";

    /**
     * 开始
     */
    public static void sno100_1(LiveAndBackDebug liveAndBackDebug, String event_type) {
        if (liveAndBackDebug != null) {
            StableLogHashMap debugLog = new StableLogHashMap("start");
            debugLog.addSno("100.1").addStable("1");
            liveAndBackDebug.umsAgentDebugInter(event_type, debugLog.getData());
        }
    }

    /**
     * 宝箱展示
     */
    public static void sno100_2(LiveAndBackDebug liveAndBackDebug, String event_type, boolean in) {
        if (liveAndBackDebug != null) {
            StableLogHashMap debugLog = new StableLogHashMap("show");
            debugLog.addSno("100.2").addStable("1");
            // Passes the caller's boolean straight to addEx.
            debugLog.addEx(in);
            liveAndBackDebug.umsAgentDebugPv(event_type, debugLog.getData());
        }
    }

    /**
     * 点击
     */
    public static void sno100_3(LiveAndBackDebug liveAndBackDebug, String event_type, boolean isCard) {
        if (liveAndBackDebug != null) {
            StableLogHashMap debugLog = new StableLogHashMap("click");
            debugLog.addSno("100.3").addStable("1");
            // The click event also calls addExY before recording isCard.
            debugLog.addExY();
            // Encodes the boolean as "Y" for true and "N" for false.
            debugLog.put("isCard", isCard ? "Y" : "N");

            liveAndBackDebug.umsAgentDebugInter(event_type, debugLog.getData());
        }
    }


}
