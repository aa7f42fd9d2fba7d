/*
 * Static analytics helpers for two sidebar entries, each with a show event and a click event under
 * the event type "livenew3v3frame". Show events go through umsAgentDebugPv and click events
 * through umsAgentDebugInter. Both events of one entry share a label and are told apart by their
 * sequence numbers, 6.1/6.2 and 8.1/8.2. A null LiveAndBackDebug makes any call a no-op.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * 3v3 直播间 右边栏勋章、小组分数相关的统计
 *
 */

public class DivideGroupLog {

    /**
     * 事件类型
     */
    private static String event_type = "livenew3v3frame";

    /**
     * 勋章入口出现 6.1
     */
    public static void medalShow(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            // Same label as medalClick; only the sequence number 6.1 and the Pv channel
            // distinguish the two.
            StableLogHashMap debugLog = new StableLogHashMap("MedalInfo_Button");
            debugLog.addSno("6.1").addStable("1");
            liveAndBackDebug.umsAgentDebugPv(event_type, debugLog.getData());
        }
    }

    /**
     * 勋章入口点击 6.2
     */
    public static void medalClick(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap debugLog = new StableLogHashMap("MedalInfo_Button");
            debugLog.addSno("6.2").addStable("1");
            // Click events use the Inter channel, while the matching show event uses Pv.
            liveAndBackDebug.umsAgentDebugInter(event_type, debugLog.getData());
        }
    }

    /**
     * 小组分数入口出现 8.1
     */
    public static void groupScoreShow(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap debugLog = new StableLogHashMap("GroupScore_Button");
            debugLog.addSno("8.1").addStable("1");
            liveAndBackDebug.umsAgentDebugPv(event_type, debugLog.getData());
        }
    }

    /**
     * 小组分数入口点击 8.2
     */
    public static void groupScoreClick(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap debugLog = new StableLogHashMap("GroupScore_Button");
            // Paired with groupScoreShow under the same label, distinguished by 8.2 and the Inter
            // channel.
            debugLog.addSno("8.2").addStable("1");
            liveAndBackDebug.umsAgentDebugInter(event_type, debugLog.getData());
        }
    }
}
