/*
 * Static helpers that record tutor-call events as page-view logs under the event type
 * student_liveroom. Each one builds a StableLogHashMap with its event name, a sno in the 103
 * series and the stable flag "1", then passes the map's data to log2SnoPv; a null logger makes the
 * call a no-op.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class TutorLinkMicLog {

    private static String event_type = "student_liveroom";

    public static void sno103_1(ILiveLogger liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("assistant_call");
            logHashMap.addSno("103.1").addStable("1");
            liveAndBackDebug.log2SnoPv(event_type, logHashMap.getData());
        }
    }

    /**
     * Written when the student taps agree, before the permission check starts.
     */
    public static void sno103_2(ILiveLogger liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("answer_call");
            logHashMap.addSno("103.2").addStable("1");
            liveAndBackDebug.log2SnoPv(event_type, logHashMap.getData());
        }
    }

    /**
     * Written when the student taps refuse.
     */
    public static void sno103_3(ILiveLogger liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("reject_call");
            logHashMap.addSno("103.3").addStable("1");
            liveAndBackDebug.log2SnoPv(event_type, logHashMap.getData());
        }
    }

    /**
     * Written only when the close dialog is confirmed, not when the close button itself is tapped.
     */
    public static void sno103_4(ILiveLogger liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("close_call");
            logHashMap.addSno("103.4").addStable("1");
            liveAndBackDebug.log2SnoPv(event_type, logHashMap.getData());
        }
    }

    public static void sno103_5(ILiveLogger liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("end_call");
            logHashMap.addSno("103.5").addStable("1");
            liveAndBackDebug.log2SnoPv(event_type, logHashMap.getData());
        }
    }
}
