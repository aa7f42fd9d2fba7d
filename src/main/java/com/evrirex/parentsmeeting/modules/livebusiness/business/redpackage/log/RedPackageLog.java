/*
 * Builds analytics records for the red-envelope flow and hands them to a LiveAndBackDebug. The sno
 * methods with a body follow one pattern: a fresh StableLogHashMap gets the step name, a sno
 * value, stable "1", the interaction id and SNO_EVENT_TYPE. The map is then posted as an
 * interaction event or, for show and receive steps, as a page view, and nothing is sent when
 * LiveAndBackDebug is null. snoDebug differs: it picks its event type from isLive and carries a
 * free-text message. The start steps use the 100 series of sno values and the end steps use the
 * 102 series.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.log;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class RedPackageLog {
    /**
     * Unlike the other methods, this one has no null check. A null liveAndBackDebug, like any
     * other failure while building or sending, raises an exception that the empty catch swallows,
     * so such exceptions never reach the caller.
     */
    public static void snoDebug(boolean isLive, final LiveAndBackDebug liveAndBackDebug, String lessId, String msg) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("redPackageDebug");
            logHashMap.addInteractionId(lessId);
            logHashMap.put("msg", msg);
            liveAndBackDebug.umsAgentDebugPv(isLive ? eventtype_Live : eventtype_BACK, logHashMap.getData());
        } catch (Exception e) {
        }
    }

    /**
     * eventtype_BACK has the same text as SNO_EVENT_TYPE, so playback debug records share the
     * event type used by the sno methods.
     */
    static String eventtype_Live = "live_grant";
    static String eventtype_BACK = "p-live_grant";

    public static void snoStart(Context context, boolean isLive, final LiveAndBackDebug liveAndBackDebug, String lessId) {
        StableLogHashMap logHashMap = new StableLogHashMap("start");
        logHashMap.addSno("100.1").addStable("1").addInteractionId(lessId);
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
                                 boolean ex) {
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.addSno("100.3").addStable("1").addInteractionId(lessId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        logHashMap.addEx(ex);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_TYPE, logHashMap.getData());
        }
    }

    public static void sno3_1(boolean isLive, final LiveAndBackDebug liveAndBackDebug, String lessId) {
    }

    public static void sno3_2(final LiveAndBackDebug liveAndBackDebug, String lessId) {
    }

    public static void sno4_1(boolean isLive, final LiveAndBackDebug liveAndBackDebug, String lessId, boolean ex, String mode) {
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
     * The end steps follow the same pattern under the 102 series: snoEnd posts an interaction
     * event and snoEndShow posts a page view.
     */
    public static void snoEnd(Context context, boolean isLive, final LiveAndBackDebug liveAndBackDebug, String lessId) {
        StableLogHashMap logHashMap = new StableLogHashMap("end");
        logHashMap.addSno("102.1").addStable("1").addInteractionId(lessId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_TYPE, logHashMap.getData());
        }
    }

    public static void snoEndShow(Context context, boolean isLive, final LiveAndBackDebug liveAndBackDebug, String lessId) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("102.2").addStable("1").addInteractionId(lessId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugPv(SNO_EVENT_TYPE, logHashMap.getData());
        }
    }

    /**
     * isDismiss is written directly under the "ex" key as "Y" or "N", rather than through addEx as
     * in snoSubmit and snoReceive.
     */
    public static void snoDismiss(final LiveAndBackDebug liveAndBackDebug, String lessId, boolean isDismiss) {
        StableLogHashMap logHashMap = new StableLogHashMap("click");
        logHashMap.addSno("100.5").addStable("1").addInteractionId(lessId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        logHashMap.put("ex", isDismiss ? "Y" : "N");
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_TYPE, logHashMap.getData());
        }
    }

    public static void sno2_1(boolean isLive, final LiveAndBackDebug liveAndBackDebug, String lessId, String pkTime) {
    }

    /**
     * Used both as the map's eventtype value and as the reporting key by every sno method that has
     * a body.
     */
    private static final String SNO_EVENT_TYPE = "p-live_grant";
    private static final String SNO_EVENT_ID = "p-live_grant";


}
