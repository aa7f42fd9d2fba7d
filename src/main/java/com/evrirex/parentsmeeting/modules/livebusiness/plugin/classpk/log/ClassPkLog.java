/*
 * Static helpers that build tracking records and pass them to an ILiveLogger under the event id
 * "classpk". Each method creates a StableLogHashMap with an action name, sets a fixed sno and
 * stable "1", and optionally adds the first varargs string as "interactionid". It then sends the
 * record as either a click (log2SnoClick) or a page view (log2SnoPv). Every method does nothing
 * when the logger is null, so callers need no guard of their own.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk.log;

import android.text.TextUtils;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class ClassPkLog {


    public static final String TAG = "CLassPK";
    private static final String EVENT_ID = "classpk";

    /**
     * Sends sno 100.1 with action "start" as a click. The varargs lets callers leave the id out.
     * Only element 0 is read, and the key is left out when the array is null, empty or its first
     * string is empty.
     */
    public static void snoPKResultNotice(ILiveLogger liveLogger, String... interactionId) {
        if (liveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
            stableLogHashMap.addSno("100.1").addStable("1");
            if (interactionId != null && interactionId.length > 0 && !TextUtils.isEmpty(interactionId[0])) {
                stableLogHashMap.put("interactionid", interactionId[0]);
            }
            liveLogger.log2SnoClick(EVENT_ID, stableLogHashMap.getData());
        }
    }
    /**
     * Same shape as snoPKResultNotice, but uses sno 100.2 and action "show", sent through
     * log2SnoPv as a page view.
     */
    public static void snoPKResultShow(ILiveLogger liveLogger, String... interactionId) {
        if (liveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
            stableLogHashMap.addSno("100.2").addStable("1");
            if (interactionId != null && interactionId.length > 0 && !TextUtils.isEmpty(interactionId[0])) {
                stableLogHashMap.put("interactionid", interactionId[0]);
            }
            liveLogger.log2SnoPv(EVENT_ID, stableLogHashMap.getData());
        }
    }
    /**
     * Sends sno 101.1 with action "start" as a click; it differs from snoPKResultNotice only in
     * its sno.
     */
    public static void snoPKNotice(ILiveLogger liveLogger, String... interactionId) {
        if (liveLogger != null) {
            //101.1	通知	start
            StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
            stableLogHashMap.addSno("101.1").addStable("1");
            if (interactionId != null && interactionId.length > 0 && !TextUtils.isEmpty(interactionId[0])) {
                stableLogHashMap.put("interactionid", interactionId[0]);
            }
            liveLogger.log2SnoClick(EVENT_ID, stableLogHashMap.getData());
        }
    }
    /**
     * Adds isPlayback as text, so passing true gives isPlayback=1 next to sno 101.2, and false
     * gives 0.
     */
    public static void snoShow(ILiveLogger liveLogger, boolean isPlayback
        , String... interactionId) {
        if (liveLogger != null) {
            //101.2	展示	show
            StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
            stableLogHashMap.addSno("101.2").addStable("1");
            stableLogHashMap.put("isPlayback", isPlayback ? "1" : "0");
            if (interactionId != null && interactionId.length > 0 && !TextUtils.isEmpty(interactionId[0])) {
                stableLogHashMap.put("interactionid", interactionId[0]);
            }
            liveLogger.log2SnoPv(EVENT_ID, stableLogHashMap.getData());
        }
    }

    /**
     * Click counterpart of snoShow under sno 101.3, with the same isPlayback and interactionid
     * handling.
     */
    public static void snoClick(ILiveLogger liveLogger, boolean isPlayback, String... interactionId) {
        if (liveLogger != null) {
            //101.3	点击	click
            StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
            stableLogHashMap.addSno("101.3").addStable("1");
            stableLogHashMap.put("isPlayback", isPlayback ? "1" : "0");
            if (interactionId != null && interactionId.length > 0 && !TextUtils.isEmpty(interactionId[0])) {
                stableLogHashMap.put("interactionid", interactionId[0]);
            }
            liveLogger.log2SnoClick(EVENT_ID, stableLogHashMap.getData());
        }
    }
}
