/*
 * Builds event records for the speech feature and sends them to a LiveAndBackDebug sink, all under
 * the event id speech_show. Each static method creates a StableLogHashMap named after its step. It
 * then adds a fixed sno code, a stable value and the interaction id, plus any fields for that
 * step. Finally it hands the map's data to either umsAgentDebugInter or umsAgentDebugPv. Every
 * method does nothing when the sink is null, so callers can pass a missing debug object without
 * checking it first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.config;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class SuperSpeechLog {
    /**
     * Every record shares this event id, so records are told apart only by the step name and the
     * fields in the map.
     */
    private static final String EVENT_ID = "speech_show";
    /**
     * Public so that callers can use it as the tag when they report caught errors;
     * SuperSpeakerDriver uses it when maxVideoTime fails to parse.
     */
    public static final String TAG = "SuperSpeech";

    public static void snoStart(LiveAndBackDebug liveAndBackDebug, String interactionId, boolean isNotice, boolean isPlayback) {
        if (liveAndBackDebug != null) {
            StableLogHashMap mStableHashmap = new StableLogHashMap("start");
            mStableHashmap.addSno("100.1")
                    .addStable("1")
                    .addInteractionId(interactionId);
            // On playback signalType is always empty; otherwise the notice flag picks the value,
            // for example isPlayback false and isNotice true gives "notice".
            mStableHashmap.put("signalType", (isPlayback ? "" : (isNotice ? "notice" : "topic")));
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, mStableHashmap.getData());
        }
    }

    public static void snoShow(LiveAndBackDebug liveAndBackDebug, String interactionId, boolean isUpload) {
        if (liveAndBackDebug != null) {
            StableLogHashMap mStableHashmap = new StableLogHashMap("show");
            // The upload flag picks the sno code: true sends "100.2" and false sends "102.2".
            mStableHashmap.addSno((isUpload ? "100.2" : "102.2"))
                    .addStable("1")
                    .addInteractionId(interactionId);
            // Show and receive go through umsAgentDebugPv, while the other steps go through
            // umsAgentDebugInter.
            liveAndBackDebug.umsAgentDebugPv(EVENT_ID, mStableHashmap.getData());
        }
    }

    public static void snoSubmit(LiveAndBackDebug liveAndBackDebug, String interactionId, String ex, long reqTime) {
        if (liveAndBackDebug != null) {
            StableLogHashMap mStableHashmap = new StableLogHashMap("submit");
            mStableHashmap.addSno("100.3")
                    .addStable("1")
                    .addInteractionId(interactionId)
                    .addEx(ex);
            // The request time is stored as its decimal string, so 1500 becomes "1500".
            mStableHashmap.put("reqTime", String.valueOf(reqTime));
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, mStableHashmap.getData());
        }
    }

    public static void snoReceive(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap mStableHashmap = new StableLogHashMap("receive");
            mStableHashmap.addSno("100.4")
                    .addStable("1")
                    .addInteractionId(interactionId);
            liveAndBackDebug.umsAgentDebugPv(EVENT_ID, mStableHashmap.getData());
        }
    }

    public static void snoEnd(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap mStableHashmap = new StableLogHashMap("end");
            mStableHashmap.addSno("102.1")
                    .addStable("1")
                    .addInteractionId(interactionId);
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, mStableHashmap.getData());
        }
    }

    public static void snoPopup(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap mStableHashmap = new StableLogHashMap("popup");
            mStableHashmap.addSno("2.1")
                    .addStable("1")
                    .addInteractionId(interactionId);
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, mStableHashmap.getData());
        }
    }

    public static void snoLoading(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap mStableHashmap = new StableLogHashMap("loading");
            mStableHashmap.addSno("2.2")
                    .addStable("1")
                    .addInteractionId(interactionId);
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, mStableHashmap.getData());
        }
    }

    public static void snoLoaded(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap mStableHashmap = new StableLogHashMap("loaded");
            mStableHashmap.addSno("2.3")
                    .addStable("1")
                    .addInteractionId(interactionId);
            // The loaded record always carries these fixed values, whatever actually happened
            // during loading.
            mStableHashmap.put("isPreload", "1");
            mStableHashmap.put("loadTime", "0");
            mStableHashmap.put("errInfo", "");
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, mStableHashmap.getData());
        }
    }

    public static void snoRequest(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap mStableHashmap = new StableLogHashMap("request");
            mStableHashmap.addSno("4.2")
                    .addStable("2")
                    .addInteractionId(interactionId);
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, mStableHashmap.getData());
        }
    }

}
