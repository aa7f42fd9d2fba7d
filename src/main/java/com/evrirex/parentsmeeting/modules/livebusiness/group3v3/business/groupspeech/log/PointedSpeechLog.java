/*
 * Builds and sends tracking events for the 3v3 pointed speech flow, all under one fixed event
 * type. This type is a different string from the pointed speech constant in GroupSpeechLog. Each
 * static method creates a StableLogHashMap named for a step, tags it with an interaction id and a
 * sequence number, and passes its data to LiveAndBackDebug. Display and reward steps are sent as
 * page views and the rest as interactions. None of these methods adds a stable value. Each method
 * returns without logging when the debug sink is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class PointedSpeechLog {

    /**
     * Shared by every method here, including the button events.
     */
    private static String event_type = "3v3_pointed_speech";

    /** 点名开始 sno 100.1 */
    public static void sno100_1(LiveAndBackDebug liveAndBackDebug, String gold_via) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addInteractionId(gold_via);
            // Only a sequence number is added here, with no stable value chained on as in the
            // other step logs.
            logHashMap.addSno("100.1");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    /** 点名展示 sno 100.2 */
    public static void sno100_2(LiveAndBackDebug liveAndBackDebug, String gold_via, int pkid, String groupid) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addInteractionId(gold_via);
            logHashMap.put("pkid", String.valueOf(pkid));
            logHashMap.put("groupid", groupid);
            // pkid is written as decimal text; groupid is stored exactly as given.
            logHashMap.addSno("100.2");
            liveAndBackDebug.umsAgentDebugPv(event_type, logHashMap.getData());
        }
    }

    /**
     * 提示 sno 3.0
     */
    public static void sno3(LiveAndBackDebug liveAndBackDebug, String interType) {
        if (liveAndBackDebug != null) {
            // Logs that a toast prompt appeared, with sequence number 3.0 and interType as the
            // interaction id.
            StableLogHashMap logHashMap = new StableLogHashMap("toast");
            logHashMap.addInteractionId(interType);
            logHashMap.addSno("3.0");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    /** 点名提交 sno 100.3，ex 为是否成功 */
    public static void sno100_3(LiveAndBackDebug liveAndBackDebug, String gold_via, int pkid, String groupid, boolean isScrollClick) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("submit");
            logHashMap.addInteractionId(gold_via);
            logHashMap.put("pkid", String.valueOf(pkid));
            logHashMap.put("groupid", groupid);
            // The submit result becomes "Y" for true and "N" for false.
            logHashMap.put("ex", isScrollClick ? "Y" : "N");
            logHashMap.addSno("100.3");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    /** 领取金币和能量 sno 100.4 */
    public static void sno100_4(LiveAndBackDebug liveAndBackDebug, String gold_via, int gold, int energy) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("receive");
            logHashMap.addInteractionId(gold_via);
            logHashMap.put("gold", String.valueOf(gold));
            logHashMap.put("energy", String.valueOf(energy));
            logHashMap.addSno("100.4");
            liveAndBackDebug.umsAgentDebugPv(event_type, logHashMap.getData());
        }
    }

    /** 点名弹层点赞 sno 101.1 */
    public static void sno101_1(LiveAndBackDebug liveAndBackDebug, String gold_via) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("praise");
            logHashMap.addInteractionId(gold_via);
            logHashMap.addSno("101.1");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    /**
     * 语音按钮 sno 3.3
     */
    public static void sno3_3(LiveAndBackDebug liveAndBackDebug, String interType, boolean ismute, long muteuserId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("voice-button");
            logHashMap.addInteractionId(interType);
            // The mute state is written as "true" or "false", not as a Y/N letter.
            logHashMap.put("ismute", ismute ? "true" : "false");
            // The long user id is stored as decimal text.
            logHashMap.put("muteuserId", String.valueOf(muteuserId));
            logHashMap.addSno("3.3");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    /**
     * 摄像头 sno 3.4
     */
    public static void sno3_4(LiveAndBackDebug liveAndBackDebug, String interType, boolean ismute, long muteuserId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("video-button");
            logHashMap.addInteractionId(interType);
            logHashMap.put("ismute", ismute ? "true" : "false");
            logHashMap.put("muteuserId", String.valueOf(muteuserId));
            logHashMap.addSno("3.4");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }


    /**
     * 结束 sno 102.1
     */
    public static void sno102_1(LiveAndBackDebug liveAndBackDebug, String gold_via) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("end");
            logHashMap.addInteractionId(gold_via);
            logHashMap.addSno("102.1");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    /**
     * 结束展示 sno 102.2
     */
    public static void sno102_2(LiveAndBackDebug liveAndBackDebug, String gold_via) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addInteractionId(gold_via);
            logHashMap.addSno("102.2");
            // A page view under the "show" name, told apart from the earlier display step only by
            // its sequence number 102.2.
            liveAndBackDebug.umsAgentDebugPv(event_type, logHashMap.getData());
        }
    }

}
