/*
 * Static helpers that log the "common_box" event through a LiveAndBackDebug and do nothing when it
 * is null. Each one builds a StableLogHashMap named for its step and adds a sno, a stable flag and
 * the interaction id. Start (100.1) and click (100.3) go through umsAgentDebugInter, and show
 * (100.2) goes through umsAgentDebugPv. Show and click also record the ex flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.config;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class CommonBoxLog {
    /**
     * Event type shared by all three helpers, so their entries group under one name.
     */
    private static String event_type = "common_box";

    public static void sno100_1(LiveAndBackDebug liveAndBackDebug,String interactionid) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
            stableLogHashMap.addSno("100.1").addStable("1").addInteractionId(interactionid);
            liveAndBackDebug.umsAgentDebugInter(event_type, stableLogHashMap.getData());
        }
    }

    public static void sno100_2(LiveAndBackDebug liveAndBackDebug,String interactionid, boolean ex) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
            stableLogHashMap.addSno("100.2").addStable("1").addStable("1").addInteractionId(interactionid);
            stableLogHashMap.addEx(ex);
            liveAndBackDebug.umsAgentDebugPv(event_type, stableLogHashMap.getData());
        }
    }

    public static void sno100_3(LiveAndBackDebug liveAndBackDebug,String interactionid, boolean ex) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
            stableLogHashMap.addSno("100.3").addStable("1").addStable("1").addInteractionId(interactionid);
            stableLogHashMap.addEx(ex);
            liveAndBackDebug.umsAgentDebugInter(event_type, stableLogHashMap.getData());
        }
    }

}
