/*
 * Builds and sends tracking events for group speech flows in the same step-by-step shape as the
 * group audio log. Here the caller chooses the event type for the step methods, usually one of the
 * two public constants. The sno3_3, sno3_4, sno101_2 and sno101_3 button methods take no event
 * type and always log under the group speech type. Display and reward steps are sent as page views
 * and the rest as interactions. Every method returns without logging when the debug sink is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class GroupSpeechLog {

    /**
     * Default event type for the group speech flow, and the one the button methods always use.
     */
    public static String EVENT_TYPE_GROUP_SPEECH = "3v3_Group_Speech";

    /**
     * Event type a caller passes to log the same steps for the pointed speech flow.
     */
    public static String EVENT_TYPE_POINTED_SPEECH = "1v6_pointed_speech";

    /** 开始 sno 100.1 */
    public static void sno100_1(LiveAndBackDebug liveAndBackDebug, String gold_via, String event_type) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addInteractionId(gold_via);
            logHashMap.addSno("100.1").addStable("1");
            // event_type comes from the caller, so the same step can be filed under either flow.
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    /** 展示 sno 100.2 */
    public static void sno100_2(LiveAndBackDebug liveAndBackDebug, String gold_via, int pkid, String groupid, String event_type) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addInteractionId(gold_via);
            logHashMap.put("pkid", String.valueOf(pkid));
            logHashMap.put("groupid", groupid);
            logHashMap.addSno("100.2").addStable("1");
            liveAndBackDebug.umsAgentDebugPv(event_type, logHashMap.getData());
        }
    }

    /** 提交 sno 100.3，ex 为是否成功 */
    public static void sno100_3(LiveAndBackDebug liveAndBackDebug, String gold_via, int pkid, String groupid, boolean isScrollClick, String event_type) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("submit");
            logHashMap.addInteractionId(gold_via);
            logHashMap.put("pkid", String.valueOf(pkid));
            logHashMap.put("groupid", groupid);
            // The submit result is flattened to "Y" for true and "N" for false.
            logHashMap.put("ex", isScrollClick ? "Y" : "N");
            logHashMap.addSno("100.3").addStable("1");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    /** 领取金币和能量 sno 100.4 */
    public static void sno100_4(LiveAndBackDebug liveAndBackDebug, String gold_via, int gold, int energy, String event_type) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("receive");
            logHashMap.addInteractionId(gold_via);
            logHashMap.put("gold", String.valueOf(gold));
            logHashMap.put("energy", String.valueOf(energy));
            logHashMap.addSno("100.4").addStable("1");
            liveAndBackDebug.umsAgentDebugPv(event_type, logHashMap.getData());
        }
    }

    /** 弹层点赞 sno 101.1 */
    public static void sno101_1(LiveAndBackDebug liveAndBackDebug, String gold_via, String event_type) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("praise");
            logHashMap.addInteractionId(gold_via);
            logHashMap.addSno("101.1").addStable("1");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    /**
     * 语音按钮 sno 3.3
     */
    public static void sno3_3(LiveAndBackDebug liveAndBackDebug, String interType, boolean ismute, long muteuserId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("voice-button");
            // For button events the interaction id is the interType argument, not a gold_via
            // value.
            logHashMap.addInteractionId(interType);
            // The mute state is written as the words "true" or "false", unlike the Y/N letters
            // used for ex.
            logHashMap.put("ismute", ismute ? "true" : "false");
            // The user id is written as decimal text, so 12345 becomes "12345".
            logHashMap.put("muteuserId", String.valueOf(muteuserId));
            // Unlike the step methods, no stable value is added to button events.
            logHashMap.addSno("3.3");
            // Always filed under the group speech type, whichever flow the caller is in.
            liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE_GROUP_SPEECH, logHashMap.getData());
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
            liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE_GROUP_SPEECH, logHashMap.getData());
        }
    }


    /**
     * 结束 sno 102.1
     */
    public static void sno102_1(LiveAndBackDebug liveAndBackDebug, String gold_via, String event_type) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("end");
            logHashMap.addInteractionId(gold_via);
            // The end step carries only the interaction id, sequence number and stable value.
            logHashMap.addSno("102.1").addStable("1");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    /**
     * 结束展示 sno 102.2
     */
    public static void sno102_2(LiveAndBackDebug liveAndBackDebug, String gold_via, String event_type) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addInteractionId(gold_via);
            logHashMap.addSno("102.2").addStable("1");
            liveAndBackDebug.umsAgentDebugPv(event_type, logHashMap.getData());
        }
    }

    /**
     * 101.2	本地视频按钮	Y：开启。N：关闭
     */
    public static void sno101_2(LiveAndBackDebug liveAndBackDebug, String interType, boolean enable) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("localVideo");
            logHashMap.addInteractionId(interType);
            // The on/off state goes through addEx instead of put("ex"), with true giving "Y" and
            // false giving "N".
            logHashMap.addSno("101.2").addStable("1").addEx(enable ? "Y" : "N");
            liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE_GROUP_SPEECH, logHashMap.getData());
        }
    }

    /**
     * 101.3	本地音频按钮	Y：开启。N：关闭
     */
    public static void sno101_3(LiveAndBackDebug liveAndBackDebug, String interType, boolean enable) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("localAudio");
            logHashMap.addInteractionId(interType);
            logHashMap.addSno("101.3").addStable("1").addEx(enable ? "Y" : "N");
            liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE_GROUP_SPEECH, logHashMap.getData());
        }
    }

}
