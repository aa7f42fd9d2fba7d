/*
 * Builds analytics records for group speech interactions and hands them to an ILiveLogger. Every
 * method returns at once when the logger is null. Otherwise it creates a StableLogHashMap named
 * after the action and adds the interaction id, a fixed sno code, usually stable "1", and any
 * action-specific fields, then sends the map with log2SnoPv. Most methods log under the event type
 * the caller passes, normally one of the four constants; sno3_3, sno3_4, sno101_2 and sno101_3
 * always log under EVENT_TYPE_GROUP_SPEECH instead. The methods share no state beyond those
 * constants, so they can be called in any order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/**
 * 小组发言日志埋点
 */
public class GroupSpeechLog {

    // 1v6 顺序发言
    public static String EVENT_TYPE_ORDER_SPEECH = "1V6_order_speech";
    // 1v6 点名发言
    public static String EVENT_TYPE_POINTED_SPEECH = "1v6_pointed_speech";
    // 3v3 点名发言
    public static String EVENT_TYPE_3v3_POINTED_SPEECH = "3v3_pointed_speech";
    // 3v3 小组发言
    public static String EVENT_TYPE_GROUP_SPEECH = "3v3_Group_Speech";

    /**
     * The type argument becomes the event type of the record as passed; nothing here checks it
     * against the four constants.
     */
    public static void sno100_1(ILiveLogger liveAndBackDebug, String interactionid, String type) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
        stableLogHashMap.addInteractionId(interactionid);
        stableLogHashMap.addSno("100.1").addStable("1");
        liveAndBackDebug.log2SnoPv(type, stableLogHashMap.getData());

    }

    /**
     * pkid is written as text, so 7 becomes "7"; groupid is stored as given.
     */
    public static void sno100_2(ILiveLogger liveAndBackDebug, String interactionid, int pkid, String groupid, String type) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
        stableLogHashMap.addInteractionId(interactionid);
        stableLogHashMap.put("pkid", String.valueOf(pkid));
        stableLogHashMap.put("groupid", groupid);
        stableLogHashMap.addSno("100.2").addStable("1");
        liveAndBackDebug.log2SnoPv(type, stableLogHashMap.getData());
    }

    /**
     * The outcome goes in the ex field as a letter: isSuccess true gives "Y" and false gives "N".
     */
    public static void sno100_3(ILiveLogger liveAndBackDebug, String interactionid, int pkid, String groupid,
                                boolean isSuccess, String type) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
        stableLogHashMap.addInteractionId(interactionid);
        stableLogHashMap.put("pkid", String.valueOf(pkid));
        stableLogHashMap.put("groupid", groupid);
        stableLogHashMap.put("ex", isSuccess ? "Y" : "N");
        stableLogHashMap.addSno("100.3").addStable("1");
        liveAndBackDebug.log2SnoPv(type, stableLogHashMap.getData());
    }

    /**
     * number is stored under the key energy next to gold; for example, gold 5 and number 3 give
     * gold "5" and energy "3".
     */
    public static void sno100_4(ILiveLogger liveAndBackDebug, String interactionid, int gold, int number,
                                String type) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap stableLogHashMap = new StableLogHashMap("receive");
        stableLogHashMap.addInteractionId(interactionid);
        stableLogHashMap.put("gold", String.valueOf(gold));
        stableLogHashMap.put("energy", String.valueOf(number));
        stableLogHashMap.addSno("100.4").addStable("1");
        liveAndBackDebug.log2SnoPv(type, stableLogHashMap.getData());
    }

    /**
     * Uses the same Y/N encoding as sno100_3, but here ex is put after sno and stable are added,
     * while sno101_2 and sno101_3 write it through addEx instead.
     */
    public static void sno100_5(ILiveLogger liveAndBackDebug, String interactionid, boolean isEanble, String type) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap stableLogHashMap = new StableLogHashMap("race");
        stableLogHashMap.addInteractionId(interactionid);
        stableLogHashMap.addSno("100.5").addStable("1");
        stableLogHashMap.put("ex", isEanble ? "Y" : "N");
        liveAndBackDebug.log2SnoPv(type, stableLogHashMap.getData());
    }

    /**
     * Shares the "praise" label with sno101_1, so only the sno value, 100.6 versus 101.1, tells
     * the two records apart.
     */
    public static void sno100_6(ILiveLogger liveAndBackDebug, String interactionid, String type) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap stableLogHashMap = new StableLogHashMap("praise");
        stableLogHashMap.addInteractionId(interactionid);
        stableLogHashMap.addSno("100.6").addStable("1");
        liveAndBackDebug.log2SnoPv(type, stableLogHashMap.getData());
    }

    public static void sno101_1(ILiveLogger liveAndBackDebug, String interactionid, String type) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap stableLogHashMap = new StableLogHashMap("praise");
        stableLogHashMap.addInteractionId(interactionid);
        stableLogHashMap.addSno("101.1").addStable("1");
        liveAndBackDebug.log2SnoPv(type, stableLogHashMap.getData());
    }

    /**
     * 麦克风
     *
     * @param interactionid
     */
    public static void sno3_3(ILiveLogger liveAndBackDebug, String interactionid, boolean ismute, long muteuserId) {
        // Unlike the 100.x methods, no stable value is added and the event type is fixed to
        // EVENT_TYPE_GROUP_SPEECH, so callers cannot choose it; ismute becomes the text "true" or
        // "false".
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap stableLogHashMap = new StableLogHashMap("voice-button");
        stableLogHashMap.addInteractionId(interactionid);
        stableLogHashMap.put("ismute", ismute ? "true" : "false");
        stableLogHashMap.put("muteuserId", String.valueOf(muteuserId));
        stableLogHashMap.addSno("3.3");
        liveAndBackDebug.log2SnoPv(GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH, stableLogHashMap.getData());
    }

    /**
     * 视频
     *
     * @param interactionid
     */
    public static void sno3_4(ILiveLogger liveAndBackDebug, String interactionid, boolean ismute, long muteuserId) {
        // Mirrors sno3_3 with the video-button label and sno 3.4; muteuserId is a long written as
        // its decimal text.
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap stableLogHashMap = new StableLogHashMap("video-button");
        stableLogHashMap.addInteractionId(interactionid);
        stableLogHashMap.put("ismute", ismute ? "true" : "false");
        stableLogHashMap.put("muteuserId", String.valueOf(muteuserId));
        stableLogHashMap.addSno("3.4");
        liveAndBackDebug.log2SnoPv(GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH, stableLogHashMap.getData());
    }


    /**
     * sno102_1, sno102_2 and sno102_3 carry only the interaction id, sno and stable, and differ
     * just by label (end, show, finish) and code.
     */
    public static void sno102_1(ILiveLogger liveAndBackDebug, String interactionid, String type) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap stableLogHashMap = new StableLogHashMap("end");
        stableLogHashMap.addInteractionId(interactionid);
        stableLogHashMap.addSno("102.1").addStable("1");
        liveAndBackDebug.log2SnoPv(type, stableLogHashMap.getData());
    }

    public static void sno102_2(ILiveLogger liveAndBackDebug, String interactionid, String type) {
        if (liveAndBackDebug == null) {
            return;
        }
        // The "show" label is also used by sno100_2, which additionally records pkid and groupid.
        StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
        stableLogHashMap.addInteractionId(interactionid);
        stableLogHashMap.addSno("102.2").addStable("1");
        liveAndBackDebug.log2SnoPv(type, stableLogHashMap.getData());
    }

    public static void sno102_3(ILiveLogger liveAndBackDebug, String interactionid, String type) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap stableLogHashMap = new StableLogHashMap("finish");
        stableLogHashMap.addInteractionId(interactionid);
        stableLogHashMap.addSno("102.3").addStable("1");
        liveAndBackDebug.log2SnoPv(type, stableLogHashMap.getData());
    }

    /**
     * The boolean maps to Y or N through addEx in the same builder chain, and the event type is
     * fixed rather than passed in.
     */
    public static void sno101_2(ILiveLogger liveAndBackDebug, String interactionid, boolean isEanking) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap stableLogHashMap = new StableLogHashMap("localVideo");
        stableLogHashMap.addInteractionId(interactionid);
        stableLogHashMap.addSno("101.2").addStable("1").addEx(isEanking ? "Y" : "N");

        liveAndBackDebug.log2SnoPv(GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH, stableLogHashMap.getData());
    }

    /**
     * Audio counterpart of sno101_2, with label localAudio and sno 101.3.
     */
    public static void sno101_3(ILiveLogger liveAndBackDebug, String interactionid, boolean isEanking) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap stableLogHashMap = new StableLogHashMap("localAudio");
        stableLogHashMap.addInteractionId(interactionid);
        stableLogHashMap.addSno("101.3").addStable("1").addEx(isEanking ? "Y" : "N");

        liveAndBackDebug.log2SnoPv(GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH, stableLogHashMap.getData());
    }
}
