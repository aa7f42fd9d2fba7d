/*
 * Builds analytics records for the hand-speed red-envelope flow and sends each one through a
 * LiveAndBackDebug. Each sno method fills a fresh StableLogHashMap with its step name, its own sno
 * value, stable "1", the interaction id and the shared event type. It then posts the map as an
 * interaction event or, for show and receive, as a page view. A null LiveAndBackDebug drops the
 * record without error. reportCrashMsg instead goes straight to UmsAgentManager with a Context.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.log;

import android.content.Context;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class HandSpeedRedPackageLog {
    public static void snoStart(Context context, boolean isLive, final LiveAndBackDebug liveAndBackDebug, String lessId) {
        StableLogHashMap logHashMap = new StableLogHashMap("start");
        logHashMap.addSno("100.1").addStable("1").addInteractionId(lessId);
        // The event type is written into the map and also passed as the call's first argument, so
        // both carry the same value.
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_TYPE, logHashMap.getData());
        }
    }

    public static void snoShow(Context context, boolean isLive, final LiveAndBackDebug liveAndBackDebug, String lessId) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("100.2").addStable("1").addInteractionId(lessId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugPv(SNO_EVENT_TYPE, logHashMap.getData());
        }
    }

    public static void snoSubmit(Context context, boolean isLive, final LiveAndBackDebug liveAndBackDebug, String lessId,
                                 int combo, boolean ex) {
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.addSno("100.3").addStable("1").addInteractionId(lessId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        // combo is stored as its decimal text, so 5 becomes "5".
        logHashMap.put("combo", "" + combo);
        logHashMap.addEx(ex);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_TYPE, logHashMap.getData());
        }
    }

    public static void snoReceive(Context context, boolean isLive, final LiveAndBackDebug liveAndBackDebug, String lessId,
                                  boolean ex) {
        StableLogHashMap logHashMap = new StableLogHashMap("receive");
        logHashMap.addSno("100.4").addStable("1").addInteractionId(lessId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        logHashMap.addEx(ex);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugPv(SNO_EVENT_TYPE, logHashMap.getData());
        }
    }

    /**
     * snoDismissResult and snoDismissOpen both log a "click" step, and only their sno values tell
     * the two apart.
     */
    public static void snoDismissResult(final LiveAndBackDebug liveAndBackDebug, String lessId) {
        StableLogHashMap logHashMap = new StableLogHashMap("click");
        logHashMap.addSno("100.5").addStable("1").addInteractionId(lessId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_TYPE, logHashMap.getData());
        }
    }

    public static void snoDismissOpen(final LiveAndBackDebug liveAndBackDebug, String lessId) {
        StableLogHashMap logHashMap = new StableLogHashMap("click");
        logHashMap.addSno("100.7").addStable("1").addInteractionId(lessId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_TYPE, logHashMap.getData());
        }
    }

    /**
     * Shared by every sno method here, both inside the map and as the reporting key.
     */
    private static final String SNO_EVENT_TYPE = "speed_envelopes";
    private static final String SNO_EVENT_ID = "speed_envelopes";

    /**
     * logHashMap must not be null, since getData is called on it. The record is sent under the
     * fixed key "crashLogFile".
     */
    public static void reportCrashMsg(Context context, StableLogHashMap logHashMap) {
        UmsAgentManager.umsAgentDebug(context, "crashLogFile", logHashMap.getData());
    }
}
