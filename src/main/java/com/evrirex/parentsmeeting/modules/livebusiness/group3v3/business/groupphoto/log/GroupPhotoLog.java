/*
 * Static helpers that report the steps of a group photo as analytics events under the type
 * takephototogether. Each helper builds a StableLogHashMap named for its step and adds the
 * interaction id, the stable value 1 and an sno: 100.1 start, 100.2 show, 100.3 submit, 101.1
 * savepic, 102.1 end. It then passes the map's data to LiveAndBackDebug. When LiveAndBackDebug is
 * null, the event is dropped without error.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class GroupPhotoLog {
    private static final String event_type = "takephototogether";

    /**
     * Start, savepic and end go through umsAgentDebugInter, while show and submit go through
     * umsAgentDebugPv.
     */
    public static void sno100_1(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap map = new StableLogHashMap("start");
            map.addInteractionId(interactionId);
            map.addStable("1").addSno("100.1");
            liveAndBackDebug.umsAgentDebugInter(event_type, map.getData());
        }
    }

    public static void sno100_2(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap map = new StableLogHashMap("show");
            map.addInteractionId(interactionId);
            map.addStable("1").addSno("100.2");
            liveAndBackDebug.umsAgentDebugPv(event_type, map.getData());
        }
    }

    public static void sno100_3(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap map = new StableLogHashMap("submit");
            map.addInteractionId(interactionId);
            map.addStable("1").addSno("100.3");
            // Submit is the only event that calls addExY on its map before sending.
            map.addExY();
            liveAndBackDebug.umsAgentDebugPv(event_type, map.getData());
        }
    }

    public static void sno101_1(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap map = new StableLogHashMap("savepic");
            map.addInteractionId(interactionId);
            map.addStable("1").addSno("101.1");
            liveAndBackDebug.umsAgentDebugInter(event_type, map.getData());
        }
    }

    public static void sno102_1(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap map = new StableLogHashMap("end");
            map.addInteractionId(interactionId);
            map.addStable("1").addSno("102.1");
            liveAndBackDebug.umsAgentDebugInter(event_type, map.getData());
        }
    }
}
