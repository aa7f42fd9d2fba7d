/*
 * Writes the two parent-listening log points, entry ("1.1") and exit ("1.2"), under one event
 * type. Each call builds a stable-log map with the IRC nickname and a random UUID nonce, returns
 * early when the info or the logger is null, and catches any exception so logging never interrupts
 * the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.util.UUID;

/**
 * 旁听内部日志
 */
public class AuditYwLog {
    /**
     * Event type shared by both log calls.
     */
    public static String mEventType = "live_parents_listen";

    public void inAttend(LiveAndBackDebug liveDebugBigClassIml, LiveGetInfo getInfo) {
        if (getInfo == null || liveDebugBigClassIml == null) {
            return;
        }
        try {
            StableLogHashMap stableLog = new StableLogHashMap("inAttend");
            stableLog.addSno("1.1").addStable("2");
            stableLog.put("nickname", getInfo.getIrcNick());
            stableLog.put("nonce", UUID.randomUUID().toString());
            // ex is "1" only for mode "in-class"; any other mode, or a null one, gives "2".
            stableLog.put("ex", "in-class".equals(getInfo.getMode()) ? "1" : "2");
            liveDebugBigClassIml.umsAgentDebugInter(mEventType, stableLog.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void outAttend(LiveAndBackDebug liveDebugBigClassIml, LiveGetInfo getInfo, final long time) {
        if (getInfo == null || liveDebugBigClassIml == null) {
            return;
        }
        try {
            StableLogHashMap stableLog = new StableLogHashMap("outAttend");
            stableLog.addSno("1.2").addStable("2");

            // time arrives in milliseconds and is logged in whole seconds by integer division; for
            // example, 61,999 gives "61".
            stableLog.put("nickname", getInfo.getIrcNick()).put("time", String.valueOf((time / 1000)))
                    .put("nonce", UUID.randomUUID().toString());

            liveDebugBigClassIml.umsAgentDebugInter(mEventType, stableLog.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
