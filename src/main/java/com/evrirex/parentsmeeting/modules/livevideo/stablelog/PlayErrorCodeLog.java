/*
 * Sends a play failure to the room's system log under live_play_error.
 */
package com.evrirex.parentsmeeting.modules.livevideo.stablelog;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;

public class PlayErrorCodeLog {

    /** Logs a play failure (its code and tip) in the room's system log. */
    public static void livePlayError(LiveAndBackDebug liveAndBackDebug, PlayErrorCode playErrorCode) {
        // A null sink or a null code logs nothing.
        if (liveAndBackDebug == null || playErrorCode == null) {
            return;
        }
        // The map is created with the livePlayError type; the code and tip are added as the
        // PlayErrorCode returns them.
        StableLogHashMap logHashMap = new StableLogHashMap("livePlayError");
        logHashMap.put("code", playErrorCode.getCode());
        logHashMap.put("tip", playErrorCode.getTip());
        liveAndBackDebug.umsAgentDebugSys("live_play_error", logHashMap);
    }
}
