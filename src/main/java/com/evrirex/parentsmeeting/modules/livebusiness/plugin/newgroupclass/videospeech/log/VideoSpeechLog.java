/*
 * Static helpers that build one StableLogHashMap per tracked step of the speech interactions and
 * hand it to an ILiveLogger. Each method names the step through the map's constructor argument,
 * adds the interaction id and an sno, then logs it either as a click or as a page view. A null
 * logger turns every call into a no-op. Most methods take the event type from the caller, while
 * sno3_3, sno3_4, sno101_2 and sno101_3 always log under EVENT_TYPE_GROUP_SPEECH.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.videospeech.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class VideoSpeechLog {

    /**
     * Both constants are public static but not final, so the methods read whatever value they hold
     * at call time.
     */
    public static String EVENT_TYPE_POINTED_SPEECH = "1v6_pointed_speech";//点名发言
    public static String EVENT_TYPE_GROUP_SPEECH = "3v3_Group_Speech";//三人互动发言(互动小组）

    /**
     * Start step, logged as a click with stable flag "1".
     */
    public static void sno100_1(ILiveLogger liveLogger, String interactionId, String eventType) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addInteractionId(interactionId);
            logHashMap.addSno("100.1").addStable("1");
            liveLogger.log2SnoClick(eventType, logHashMap.getData());
        }
    }

    /**
     * Show step, logged as a page view; pkid is written as its decimal string and groupid as
     * given.
     */
    public static void sno100_2(ILiveLogger liveLogger, String interactionId, int pkid, String groupid, String eventType) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("pkid", pkid + "");
            logHashMap.put("groupid", groupid);
            logHashMap.addSno("100.2").addStable("1");
            liveLogger.log2SnoPv(eventType, logHashMap.getData());
        }
    }

    /**
     * Submit step; the outcome is stored under "ex" as "Y" or "N".
     */
    public static void sno100_3(ILiveLogger liveLogger, String interactionId, int pkid, String groupid,
                                boolean isSuccess, String eventType) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("submit");
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("pkid", pkid + "");
            logHashMap.put("groupid", groupid);
            logHashMap.put("ex", isSuccess ? "Y" : "N");
            logHashMap.addSno("100.3").addStable("1");
            liveLogger.log2SnoClick(eventType, logHashMap.getData());
        }
    }

    /**
     * Receive step, logged as a page view with gold and energy as decimal strings.
     */
    public static void sno100_4(ILiveLogger liveLogger, String interactionId, int gold, int energy, String eventType) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("receive");
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("gold", gold + "");
            logHashMap.put("energy", energy + "");
            logHashMap.addSno("100.4").addStable("1");
            liveLogger.log2SnoPv(eventType, logHashMap.getData());
        }
    }

    /**
     * Praise step, logged as a click.
     */
    public static void sno101_1(ILiveLogger liveLogger, String interactionId, String eventType) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("praise");
            logHashMap.addInteractionId(interactionId);
            logHashMap.addSno("101.1").addStable("1");
            liveLogger.log2SnoClick(eventType, logHashMap.getData());
        }
    }

    /**
     * Voice-button click; ismute becomes the string "true" or "false", and unlike the numbered 100
     * to 102 steps no stable flag is added.
     */
    public static void sno3_3(ILiveLogger liveLogger, String interactionId, boolean ismute, long muteuserId) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("voice-button");
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("ismute", ismute ? "true" : "false");
            logHashMap.put("muteuserId", muteuserId + "");
            logHashMap.addSno("3.3");
            liveLogger.log2SnoClick(EVENT_TYPE_GROUP_SPEECH, logHashMap.getData());
        }
    }

    /**
     * Same shape as sno3_3, but for the video button under sno "3.4".
     */
    public static void sno3_4(ILiveLogger liveLogger, String interactionId, boolean ismute, long muteuserId) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("video-button");
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("ismute", ismute ? "true" : "false");
            logHashMap.put("muteuserId", muteuserId + "");
            logHashMap.addSno("3.4");
            liveLogger.log2SnoClick(EVENT_TYPE_GROUP_SPEECH, logHashMap.getData());
        }
    }

    /**
     * End step, logged as a click.
     */
    public static void sno102_1(ILiveLogger liveLogger, String interactionId, String eventType) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("end");
            logHashMap.addInteractionId(interactionId);
            logHashMap.addSno("102.1").addStable("1");
            liveLogger.log2SnoClick(eventType, logHashMap.getData());
        }
    }

    /**
     * Second show step under sno "102.2", logged as a page view.
     */
    public static void sno102_2(ILiveLogger liveLogger, String interactionId, String eventType) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addInteractionId(interactionId);
            logHashMap.addSno("102.2").addStable("1");
            liveLogger.log2SnoPv(eventType, logHashMap.getData());
        }
    }

    /**
     * The outcome goes through addEx rather than a plain "ex" entry.
     */
    public static void sno101_2(ILiveLogger liveLogger, String interactionId, boolean ex) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("localVideo");
            logHashMap.addInteractionId(interactionId);
            logHashMap.addSno("101.2").addStable("1").addEx(ex ? "Y" : "N");
            liveLogger.log2SnoClick(EVENT_TYPE_GROUP_SPEECH, logHashMap.getData());
        }
    }

    /**
     * Same as sno101_2 but for the local audio step under sno "101.3".
     */
    public static void sno101_3(ILiveLogger liveLogger, String interactionId, boolean ex) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("localAudio");
            logHashMap.addInteractionId(interactionId);
            logHashMap.addSno("101.3").addStable("1").addEx(ex ? "Y" : "N");
            liveLogger.log2SnoClick(EVENT_TYPE_GROUP_SPEECH, logHashMap.getData());
        }
    }

}
