/*
 * Sends group-class video telemetry: each static method builds a StableLogHashMap named after one
 * event and hands it to the given LiveAndBackDebug under the shared "groupclass_liveroom" type.
 * Every method does nothing when the debug object is null, so callers need no check of their own.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class GroupVideoLog {
    private static String event_type = "groupclass_liveroom";

    public static void logGetStuck(LiveAndBackDebug liveAndBackDebug, boolean isLowMode) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("getStuck");
            // The low-mode flag goes out as the text "1" for true and "0" for false.
            stableLogHashMap.addSno("1.1").addStable("2").addEx(isLowMode ? "1" : "0");
            liveAndBackDebug.umsAgentDebugInter(event_type, stableLogHashMap.getData());
        }
    }

    public static void logModePopup(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("modePopup");
            stableLogHashMap.addSno("1.1").addStable("2");
            liveAndBackDebug.umsAgentDebugInter(event_type, stableLogHashMap.getData());
        }
    }

    public static void logChangeMode(LiveAndBackDebug liveAndBackDebug, String mode) {
        if (liveAndBackDebug != null) {
            // Reported under the event name "lowMode"; the mode string is passed through unchanged
            // as the extra value.
            StableLogHashMap stableLogHashMap = new StableLogHashMap("lowMode");
            stableLogHashMap.addSno("1.1").addStable("2").addEx(mode);
            liveAndBackDebug.umsAgentDebugInter(event_type, stableLogHashMap.getData());
        }
    }

    public static void logPadUse(LiveAndBackDebug liveAndBackDebug, boolean isPad) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("padMode");
            // The flag is stored as "true" or "false" by string concatenation, and below the map
            // itself, not its getData() result, goes through the system channel.
            stableLogHashMap.put("mode", isPad + "");
            liveAndBackDebug.umsAgentDebugSys(event_type, stableLogHashMap);
        }
    }
}
