/*
 * Static tracking helpers for the student link-mic flow. Each one builds a StableLogHashMap with a
 * fixed or caller-given label, adds its own sno code and a stable flag of "1", and logs it under a
 * shared event type with log2SnoPv. Every helper does nothing when the logger is null, so callers
 * need not check it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class StudentTutorialLog {
    /**
     * Event type shared by every helper, so all these records are grouped under one type.
     */
    private static String event_type = "student_tutorial";

    /**
     * The caller's click string becomes the map label here and in sno100_2, while the 102 series
     * uses fixed labels.
     */
    public static void sno100_1(ILiveLogger liveAndBackDebug, String click) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap(click);
            stableLogHashMap.addSno("100.1").addStable("1");
            liveAndBackDebug.log2SnoPv(event_type, stableLogHashMap.getData());
        }
    }

    public static void sno100_2(ILiveLogger liveAndBackDebug, String click) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap(click);
            stableLogHashMap.addSno("100.2").addStable("1");
            liveAndBackDebug.log2SnoPv(event_type, stableLogHashMap.getData());
        }
    }

    /**
     * The ex value is "N" when the local video is muted and "Y" when it is on.
     */
    public static void sno101_2(ILiveLogger liveAndBackDebug, boolean isLocalVideoMuted) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("localVideo");
            stableLogHashMap.addEx(isLocalVideoMuted ? "N" : "Y").addSno("101.2").addStable("1");
            liveAndBackDebug.log2SnoPv(event_type, stableLogHashMap.getData());
        }
    }

    /**
     * Same mapping as sno101_2 for audio: muted gives "N". The label string is used exactly as
     * written.
     */
    public static void sno101_3(ILiveLogger liveAndBackDebug, boolean isLocalAudioMuted) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("locaAudio");
            stableLogHashMap.addEx(isLocalAudioMuted ? "N" : "Y").addSno("101.3").addStable("1");
            liveAndBackDebug.log2SnoPv(event_type, stableLogHashMap.getData());
        }
    }

    /**
     * Logged by the pager when a click starts a link-mic request.
     */
    public static void sno102_1(ILiveLogger liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
            stableLogHashMap.addSno("102.1").addStable("1");
            liveAndBackDebug.log2SnoPv(event_type, stableLogHashMap.getData());
        }
    }

    /**
     * Logged by the pager when a click cancels a pending request.
     */
    public static void sno102_2(ILiveLogger liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
            stableLogHashMap.addSno("102.2").addStable("1");
            liveAndBackDebug.log2SnoPv(event_type, stableLogHashMap.getData());
        }
    }

    /**
     * Uses the label "start"; sno102_4 is its "end" counterpart.
     */
    public static void sno102_3(ILiveLogger liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
            stableLogHashMap.addSno("102.3").addStable("1");
            liveAndBackDebug.log2SnoPv(event_type, stableLogHashMap.getData());
        }
    }

    public static void sno102_4(ILiveLogger liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("end");
            stableLogHashMap.addSno("102.4").addStable("1");
            liveAndBackDebug.log2SnoPv(event_type, stableLogHashMap.getData());
        }
    }

    /**
     * Logged by the pager when a click is refused because the post-cancel cooldown is still
     * running.
     */
    public static void sno102_5(ILiveLogger liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
            stableLogHashMap.addSno("102.5").addStable("1");
            liveAndBackDebug.log2SnoPv(event_type, stableLogHashMap.getData());
        }
    }
}
