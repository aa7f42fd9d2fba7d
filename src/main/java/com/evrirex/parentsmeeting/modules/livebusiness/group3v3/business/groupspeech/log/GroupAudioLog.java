/*
 * Builds and sends tracking events for the 3v3 group audio interaction, all under one fixed event
 * type. Each static method creates a StableLogHashMap named for a step (start, show, submit,
 * receive, praise, end), tags it with the interaction id and a sequence number such as 100.1, and
 * hands its data to LiveAndBackDebug. Steps that record something displayed or a reward received
 * go out as page-view events, and the rest go out as interaction events. Every method returns
 * without logging when the debug sink is null, so callers need not check it first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class GroupAudioLog {

    /**
     * Shared by every method here, so all events from this class are grouped under this one type.
     */
    private static String event_type = "3v3_Group_Audio";

    /** 开始 sno 100.1 */
    public static void sno100_1(LiveAndBackDebug liveAndBackDebug, String gold_via) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            // gold_via becomes the interaction id, which ties the steps of one interaction
            // together.
            logHashMap.addInteractionId(gold_via);
            // addStable is chained on the result of addSno, marking the record with stable value
            // 1.
            logHashMap.addSno("100.1").addStable("1");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    /** 展示 sno 100.2 */
    public static void sno100_2(LiveAndBackDebug liveAndBackDebug, String gold_via, int pkid, String groupid) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addInteractionId(gold_via);
            // pkid is stored as its decimal text, so 42 is written as "42".
            logHashMap.put("pkid", String.valueOf(pkid));
            logHashMap.put("groupid", groupid);
            logHashMap.addSno("100.2").addStable("1");
            // A page-view event, because this step records a display rather than a user action.
            liveAndBackDebug.umsAgentDebugPv(event_type, logHashMap.getData());
        }
    }

    /** 提交 sno 100.3，ex 为是否成功 */
    public static void sno100_3(LiveAndBackDebug liveAndBackDebug, String gold_via, int pkid, String groupid, boolean isScrollClick) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("submit");
            logHashMap.addInteractionId(gold_via);
            logHashMap.put("pkid", String.valueOf(pkid));
            logHashMap.put("groupid", groupid);
            // The flag is flattened to a single letter: true gives "Y" and false gives "N".
            logHashMap.put("ex", isScrollClick ? "Y" : "N");
            logHashMap.addSno("100.3").addStable("1");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    /** 领取金币和能量 sno 100.4 */
    public static void sno100_4(LiveAndBackDebug liveAndBackDebug, String gold_via, int gold, int energy) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("receive");
            logHashMap.addInteractionId(gold_via);
            // Both amounts are stored as decimal text, so 10 gold and 5 energy become "10" and
            // "5".
            logHashMap.put("gold", String.valueOf(gold));
            logHashMap.put("energy", String.valueOf(energy));
            logHashMap.addSno("100.4").addStable("1");
            liveAndBackDebug.umsAgentDebugPv(event_type, logHashMap.getData());
        }
    }

    /** 弹层点赞 sno 101.1 */
    public static void sno101_1(LiveAndBackDebug liveAndBackDebug, String gold_via) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("praise");
            logHashMap.addInteractionId(gold_via);
            logHashMap.addSno("101.1").addStable("1");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    /** 结束 sno 102.1 */
    public static void sno102_1(LiveAndBackDebug liveAndBackDebug, String gold_via) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("end");
            logHashMap.addInteractionId(gold_via);
            logHashMap.addSno("102.1").addStable("1");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    /** 结束展示 sno 102.2 */
    public static void sno102_2(LiveAndBackDebug liveAndBackDebug, String gold_via) {
        if (liveAndBackDebug != null) {
            // Reuses the "show" name of the earlier display step and is told apart from it only by
            // its sequence number.
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addInteractionId(gold_via);
            logHashMap.addSno("102.2").addStable("1");
            liveAndBackDebug.umsAgentDebugPv(event_type, logHashMap.getData());
        }
    }

}
