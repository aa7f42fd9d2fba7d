/*
 * Five static helpers each log one tutor call event, named "assistant_call", "answer_call",
 * "reject_call", "close_call" and "end_call". Each tags its entry with its own sno, from 103.1 to
 * 103.5, and a stable flag of "1", then sends it through the given LiveAndBackDebug. A null debug
 * sink means nothing is logged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class TutorLinkMicLog {
    /**
     * Every helper here sends under this one event type.
     */
    private static String event_type = "student_liveroom";

    public static void sno103_1(LiveAndBackDebug liveAndBackDebug) {
        if (null != liveAndBackDebug) {
            // The map is keyed by the event name; addSno and addStable chain on the same map
            // before getData hands its contents to the debug sink.
            StableLogHashMap map = new StableLogHashMap("assistant_call");
            map.addSno("103.1").addStable("1");
            liveAndBackDebug.umsAgentDebugInter(event_type, map.getData());
        }
    }

    public static void sno103_2(LiveAndBackDebug liveAndBackDebug) {
        if (null != liveAndBackDebug) {
            StableLogHashMap map = new StableLogHashMap("answer_call");
            map.addSno("103.2").addStable("1");
            liveAndBackDebug.umsAgentDebugInter(event_type, map.getData());
        }
    }

    public static void sno103_3(LiveAndBackDebug liveAndBackDebug) {
        if (null != liveAndBackDebug) {
            StableLogHashMap map = new StableLogHashMap("reject_call");
            map.addSno("103.3").addStable("1");
            liveAndBackDebug.umsAgentDebugInter(event_type, map.getData());
        }

    }

    public static void sno103_4(LiveAndBackDebug liveAndBackDebug) {
        if (null != liveAndBackDebug) {
            StableLogHashMap map = new StableLogHashMap("close_call");
            map.addSno("103.4").addStable("1");
            liveAndBackDebug.umsAgentDebugInter(event_type, map.getData());
        }

    }

    public static void sno103_5(LiveAndBackDebug liveAndBackDebug) {
        if (null != liveAndBackDebug) {
            StableLogHashMap map = new StableLogHashMap("end_call");
            map.addSno("103.5").addStable("1");
            liveAndBackDebug.umsAgentDebugInter(event_type, map.getData());
        }
    }
}
