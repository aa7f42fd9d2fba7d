/*
 * Sends analytics events for a group audio-speech interaction, all under one event type. Each
 * static method builds a StableLogHashMap with a fixed label, the interaction id, its own sno code
 * and a stable flag of "1". It then hands the map's data to the given ILiveLogger. Methods whose
 * map carries the show or receive labels go through log2SnoPv, and the others go through
 * log2SnoClick. No state is kept between calls apart from the shared event type, and every method
 * does nothing when the logger is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupclass.audiospeech.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class AudioSpeechLog {

    /**
     * Event type passed as the first argument of every logger call in this class; it is not final,
     * so any reassignment changes all later events.
     */
    private static String event_type = "3v3_Group_Audio";

    public static void sno100_1(ILiveLogger liveLogger, String interactionId) {
        if (null != liveLogger) {
            StableLogHashMap startH5 = new StableLogHashMap("start");
            startH5.addInteractionId(interactionId);
            startH5.addSno("100.1").addStable("1");
            liveLogger.log2SnoClick(event_type, startH5.getData());
        }
    }

    public static void sno100_2(ILiveLogger liveLogger, String interactionId, int pkid, String groupid) {
        if (null != liveLogger) {
            StableLogHashMap startH5 = new StableLogHashMap("show");
            startH5.addInteractionId(interactionId);
            // pkid and groupid are stored as strings: an int pkid of 7 becomes "7", while groupid
            // goes in as given.
            startH5.put("pkid", String.valueOf(pkid));
            startH5.put("groupid", groupid);
            startH5.addSno("100.2").addStable("1");
            liveLogger.log2SnoPv(event_type, startH5.getData());
        }
    }

    public static void sno100_3(ILiveLogger liveLogger, String interactionId, int pkid, String groupid, boolean isSuccess) {
        if (null != liveLogger) {
            StableLogHashMap startH5 = new StableLogHashMap("submit");
            startH5.addInteractionId(interactionId);
            startH5.put("pkid", String.valueOf(pkid));
            startH5.put("groupid", groupid);
            // Records the outcome as a single flag under ex: isSuccess true writes "Y", and false
            // writes "N".
            startH5.put("ex", isSuccess ? "Y" : "N");
            startH5.addSno("100.3").addStable("1");
            liveLogger.log2SnoClick(event_type, startH5.getData());
        }
    }

    public static void sno100_4(ILiveLogger liveLogger, String interactionId, int gold, int energy) {
        if (null != liveLogger) {
            StableLogHashMap startH5 = new StableLogHashMap("receive");
            startH5.addInteractionId(interactionId);
            // Gold and energy amounts are converted with String.valueOf, so 20 gold and 5 energy
            // are logged as "20" and "5".
            startH5.put("gold", String.valueOf(gold));
            startH5.put("energy", String.valueOf(energy));
            startH5.addSno("100.4").addStable("1");
            liveLogger.log2SnoPv(event_type, startH5.getData());
        }
    }

    public static void sno101_1(ILiveLogger liveLogger, String interactionId) {
        if (null != liveLogger) {
            StableLogHashMap startH5 = new StableLogHashMap("praise");
            startH5.addInteractionId(interactionId);
            startH5.addSno("101.1").addStable("1");
            liveLogger.log2SnoClick(event_type, startH5.getData());
        }
    }

    public static void sno102_1(ILiveLogger liveLogger, String interactionId) {
        if (null != liveLogger) {
            StableLogHashMap startH5 = new StableLogHashMap("end");
            startH5.addInteractionId(interactionId);
            startH5.addSno("102.1").addStable("1");
            liveLogger.log2SnoClick(event_type, startH5.getData());
        }
    }

    public static void sno102_2(ILiveLogger liveLogger, String interactionId) {
        if (null != liveLogger) {
            StableLogHashMap startH5 = new StableLogHashMap("show");
            startH5.addInteractionId(interactionId);
            startH5.addSno("102.2").addStable("1");
            liveLogger.log2SnoPv(event_type, startH5.getData());
        }
    }
}
