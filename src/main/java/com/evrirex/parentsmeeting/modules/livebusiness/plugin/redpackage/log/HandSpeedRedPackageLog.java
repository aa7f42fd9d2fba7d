/*
 * Builds and sends analytics events for the hand-speed red-envelope interaction, with one static
 * method per stage: start, show, submit, receive and two dismiss clicks. Each stage method fills a
 * fresh StableLogHashMap with an action name, a sno code, a stable flag of "1", the interaction id
 * and the shared event type. It then hands the map's data to the live logger through log2SnoClick
 * or log2SnoPv, and sends nothing when the logger is null. The submit overloads all funnel into
 * the longest one, and no state is kept between calls.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.log;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.modules.livebusiness.configs.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class HandSpeedRedPackageLog {
    /**
     * The event id passed to the logger and the eventtype field written into every map hold the
     * same value.
     */
    private static final String SNO_EVENT_ID = "speed_envelopes";
    private static final String SNO_EVENT_TYPE = "speed_envelopes";

    /**
     * Sends sno 100.1 as a click event.
     */
    public static void snoStart(boolean isLive, ILiveLogger mLiveLog, String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("start");
        logHashMap.addSno("100.1")
                .addStable("1")
                .addInteractionId(interactionId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (mLiveLog != null) {
            mLiveLog.log2SnoClick(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * Sends sno 100.2 through log2SnoPv rather than as a click.
     */
    public static void snoShow(boolean isLive, ILiveLogger mLiveLog, String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("100.2")
                .addStable("1")
                .addInteractionId(interactionId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (mLiveLog != null) {
            mLiveLog.log2SnoPv(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    public static void snoSubmit(boolean isLive, ILiveLogger mLiveLog, String interactionId, int combo, boolean isSuccess) {
        // Delegates with errorStatus -1, an empty message and errorType -1, so a failed submit
        // still records error code "-1" but no error message.
        snoSubmit(isLive, mLiveLog, interactionId, combo, isSuccess, -1, "", -1);
    }

    public static void snoSubmit(boolean isLive, ILiveLogger mLiveLog, String interactionId, int combo, boolean isSuccess, int errorStatus, String errorMsg) {
        snoSubmit(isLive, mLiveLog, interactionId, combo, isSuccess, errorStatus, errorMsg, -1);
    }

    /**
     * Sends sno 100.3 as a click; only this stage carries a combo count and, on failure, error
     * details.
     */
    public static void snoSubmit(boolean isLive, ILiveLogger mLiveLog, String interactionId, int combo, boolean isSuccess, int errorStatus, String errorMsg, int errorType) {
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.addSno("100.3")
                .addStable("1")
                .addInteractionId(interactionId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        // The combo is stored as text, so 7 becomes "7".
        logHashMap.put("combo", combo + "");
        logHashMap.addEx(isSuccess);
        // Error type, code and message are added only when the submit failed; a success carries
        // just the addEx flag.
        if (!isSuccess) {
            // Maps the status to one of three labels: HTTP_ERROR_FAIL gets the first,
            // HTTP_ERROR_NULL and HTTP_ERROR_ERROR share the second, and any other value falls
            // through to the third.
            if (errorStatus == LiveHttpConfig.HTTP_ERROR_FAIL) {
                logHashMap.addErrType("网络异常");
            } else if (errorStatus == LiveHttpConfig.HTTP_ERROR_NULL || errorStatus == LiveHttpConfig.HTTP_ERROR_ERROR) {
                logHashMap.addErrType("业务异常");
            } else {
                logHashMap.addErrType("未知类型");
            }
            // The error code comes from errorType, not errorStatus, so the default -1 is written
            // as "-1".
            logHashMap.addErrCode(String.valueOf(errorType));
            // TextUtils.isEmpty is true for both null and "", so the overloads' default "" leaves
            // the message field out.
            if (!TextUtils.isEmpty(errorMsg)) {
                logHashMap.addErrMsg(errorMsg);
            }
        }

        if (mLiveLog != null) {
            mLiveLog.log2SnoClick(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * Sends sno 100.4 through log2SnoPv with the success flag but no error details.
     */
    public static void snoReceive(boolean isLive, ILiveLogger mLiveLog, String interactionId, boolean isSuccess) {
        StableLogHashMap logHashMap = new StableLogHashMap("receive");
        logHashMap.addSno("100.4")
                .addStable("1")
                .addInteractionId(interactionId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        logHashMap.addEx(isSuccess);
        if (mLiveLog != null) {
            mLiveLog.log2SnoPv(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * Both dismiss methods use the "click" action and differ only in sno: 100.5 here, 100.7 in
     * snoDismissOpen.
     */
    public static void snoDismissResult(ILiveLogger mLiveLog, String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("click");
        logHashMap.addSno("100.5")
                .addStable("1")
                .addInteractionId(interactionId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (mLiveLog != null) {
            mLiveLog.log2SnoClick(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    public static void snoDismissOpen(ILiveLogger mLiveLog, String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("click");
        logHashMap.addSno("100.7")
                .addStable("1")
                .addInteractionId(interactionId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (mLiveLog != null) {
            mLiveLog.log2SnoClick(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * Sends the given map's data to UmsAgentManager as the debug event "crashLogFile" instead of
     * going through the live logger, so it needs a Context.
     */
    public static void reportCrashMsg(Context context, StableLogHashMap stableLogHashMap) {
        UmsAgentManager.umsAgentDebug(context, "crashLogFile", stableLogHashMap.getData());
    }
}
