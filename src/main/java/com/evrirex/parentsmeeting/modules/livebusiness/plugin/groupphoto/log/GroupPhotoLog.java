/*
 * Builds and sends the tracking events of the take-photo-together interaction, with one static
 * method per event. Each method does nothing when the logger is null. Otherwise it creates a
 * StableLogHashMap named after the step (start, show, submit, savepic, end), attaches the
 * interaction ID, and marks it stable "1" with its sno number. It then passes the map's data to
 * log2SnoPv under the shared event type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class GroupPhotoLog {
    /**
     * Every event in this class is sent with this event type, so the step name and the sno are
     * what tell them apart.
     */
    private static final String event_type = "takephototogether";

    /**
     * @param mLogtf
     * @param interactionId 互动ID
     */
    public static void sno100_1(ILiveLogger mLogtf, String interactionId) {
        // A null logger drops the event silently rather than throwing, so callers need no null
        // check of their own.
        if (mLogtf != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
            stableLogHashMap.addInteractionId(interactionId);
            stableLogHashMap.addStable("1").addSno("100.1");
            mLogtf.log2SnoPv(event_type, stableLogHashMap.getData());
        }
    }

    /**
     * @param mLogtf
     * @param interactionId 互动ID
     */
    public static void sno100_2(ILiveLogger mLogtf, String interactionId) {
        if (mLogtf != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
            stableLogHashMap.addInteractionId(interactionId);
            stableLogHashMap.addStable("1").addSno("100.2");
            mLogtf.log2SnoPv(event_type, stableLogHashMap.getData());
        }
    }

    /**
     * @param mLogtf
     * @param interactionId 互动ID
     */
    public static void sno100_3(ILiveLogger mLogtf, String interactionId) {
        if (mLogtf != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
            stableLogHashMap.addInteractionId(interactionId);
            stableLogHashMap.addStable("1").addSno("100.3");
            // Only the submit event adds the addExY field; the other events carry just the
            // interaction ID, the stable flag and the sno.
            stableLogHashMap.addExY();
            mLogtf.log2SnoPv(event_type, stableLogHashMap.getData());
        }

    }

    /**
     * @param mLogtf
     * @param interactionId 互动ID
     */
    public static void sno101_1(ILiveLogger mLogtf, String interactionId) {
        if (mLogtf != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("savepic");
            stableLogHashMap.addInteractionId(interactionId);
            // Sno numbering: 100.1 to 100.3 cover start, show and submit, 101.1 covers saving the
            // picture, and 102.1 covers the end.
            stableLogHashMap.addStable("1").addSno("101.1");
            mLogtf.log2SnoPv(event_type, stableLogHashMap.getData());
        }
    }

    /**
     * @param mLogtf
     * @param interactionId 互动ID
     */
    public static void sno102_1(ILiveLogger mLogtf, String interactionId) {
        if (mLogtf != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("end");
            stableLogHashMap.addInteractionId(interactionId);
            stableLogHashMap.addStable("1").addSno("102.1");
            mLogtf.log2SnoPv(event_type, stableLogHashMap.getData());
        }
    }
}
