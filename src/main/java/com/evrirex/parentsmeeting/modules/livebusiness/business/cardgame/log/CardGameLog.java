/*
 * Static helpers that report card-envelope events under one event type: start, show, submit,
 * receive and click, as sno 100.1 to 100.5. Each tags the record with the shared cardType, which
 * the drivers set before calling sno100_1. A null debug target sends nothing. Start, submit and
 * click go through umsAgentDebugInter, and show and receive go through umsAgentDebugPv.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class CardGameLog {
    private static String event_type = "card_envelopes";
    /**
     * Shared static value, default "2". The drivers write "2" for a single card and "3" for a
     * batch, so the last writer's value is what every later log call reports.
     */
    public static String cardType = "2";

    /**自定义日志**/
    public static void sno100_1(LiveAndBackDebug liveAndBackDebug, String interactionid) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addSno("100.1").addStable("1").addInteractionId(interactionid);
            logHashMap.put("card_envelopes_get",cardType);
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }
    public static void sno100_2(LiveAndBackDebug liveAndBackDebug, String interactionid) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addSno("100.2").addStable("1").addInteractionId(interactionid);
            logHashMap.put("card_envelopes_get",cardType);
            liveAndBackDebug.umsAgentDebugPv(event_type, logHashMap.getData());
        }
    }
    public static void sno100_3(LiveAndBackDebug liveAndBackDebug, String interactionid,boolean ex) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("submit");
            logHashMap.addSno("100.3").addStable("1").addInteractionId(interactionid);
            // Only submit and receive carry the ex flag.
            logHashMap.addEx(ex);
            logHashMap.put("card_envelopes_get",cardType);
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }
    public static void sno100_4(LiveAndBackDebug liveAndBackDebug, String interactionid,boolean ex) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("receive");
            logHashMap.addSno("100.4").addStable("1").addInteractionId(interactionid);
            logHashMap.addEx(ex);
            logHashMap.put("card_envelopes_get",cardType);
            liveAndBackDebug.umsAgentDebugPv(event_type, logHashMap.getData());
        }
    }
    public static void sno100_5(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logHashMap.addSno("100.5").addStable("1").addInteractionId(interactionId);
            logHashMap.put("card_envelopes_get",cardType);
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }
}
