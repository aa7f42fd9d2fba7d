/*
 * Builds and sends analytics events for the regular red-envelope interaction, following the same
 * pattern as the hand-speed logger. Each stage method fills a fresh StableLogHashMap with an
 * action, a sno code, stable "1", the interaction id and the shared event type, then sends it
 * through log2SnoClick or log2SnoPv only when the logger is non-null. The stages use the 100.x
 * series for start, show, submit, receive and dismiss, and the 102.x pair for end and end-show.
 * snoDebug differs: it picks its event name from isLive, adds no sno, and catches any exception.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.log;

import android.text.TextUtils;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.configs.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class RedPackageLog {
    private static final String SNO_EVENT_ID = "p-live_grant";
    private static final String SNO_EVENT_TYPE = "p-live_grant";

    /**
     * snoDebug chooses between these by isLive; eventtype_BACK holds the same value as
     * SNO_EVENT_ID.
     */
    static String eventtype_Live = "live_grant";
    static String eventtype_BACK = "p-live_grant";

    public static void snoDebug(boolean isLive, ILiveLogger mLiveLog, String interactionId, String errorMsg) {
        try {
            // Carries only the interaction id and the free-text message under "msg", with no sno
            // or stable flag.
            StableLogHashMap logHashMap = new StableLogHashMap("redPackageDebug");
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("msg", errorMsg);
            // true sends under "live_grant" and false under "p-live_grant".
            String eventtype = isLive ? eventtype_Live : eventtype_BACK;
            if (mLiveLog != null) {
                mLiveLog.log2SnoPv(eventtype, logHashMap.getData());
            }
        } catch (Exception e) {
        }
    }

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

    public static void sno2_1(boolean isLive, ILiveLogger mLiveLog, String interactionId,
                              String consumeTime) {
    }

    public static void sno3_1(boolean isLive, ILiveLogger mLiveLog, String interactionId) {
    }

    public static void sno3_2(ILiveLogger mLiveLog, String interactionId) {
    }

    public static void sno4_1(boolean isLive, ILiveLogger mLiveLog, String interactionId, boolean isSuccess,
                              String response) {
    }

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

    public static void snoSubmit(boolean isLive, ILiveLogger mLiveLog, String interactionId, boolean isSuccess) {
        // Delegates with errorStatus -1, an empty message and errorType -1, so a failed submit
        // records error code "-1" and no message.
        snoSubmit(isLive, mLiveLog, interactionId, isSuccess, -1, "", -1);
    }

    public static void snoSubmit(boolean isLive, ILiveLogger mLiveLog, String interactionId, boolean isSuccess, int errorStatus, String errorMsg) {
        snoSubmit(isLive, mLiveLog, interactionId, isSuccess, errorStatus, errorMsg, -1);
    }

    /**
     * Matches the hand-speed submit except that no combo field is written.
     */
    public static void snoSubmit(boolean isLive, ILiveLogger mLiveLog, String interactionId, boolean isSuccess, int errorStatus, String errorMsg, int errorType) {
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.addSno("100.3")
                .addStable("1")
                .addInteractionId(interactionId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        logHashMap.addEx(isSuccess);
        if (!isSuccess) {
            // HTTP_ERROR_FAIL gets the first label, HTTP_ERROR_NULL and HTTP_ERROR_ERROR share the
            // second, and every other status gets the third.
            if (errorStatus == LiveHttpConfig.HTTP_ERROR_FAIL) {
                logHashMap.addErrType("网络异常");
            } else if (errorStatus == LiveHttpConfig.HTTP_ERROR_NULL || errorStatus == LiveHttpConfig.HTTP_ERROR_ERROR) {
                logHashMap.addErrType("业务异常");
            } else {
                logHashMap.addErrType("未知类型");
            }
            // The code written is errorType, not errorStatus.
            logHashMap.addErrCode(String.valueOf(errorType));
            // A null or empty message leaves the field out entirely.
            if (!TextUtils.isEmpty(errorMsg)) {
                logHashMap.addErrMsg(errorMsg);
            }
        }

        if (mLiveLog != null) {
            mLiveLog.log2SnoClick(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * Sends sno 100.4 through log2SnoPv with the success flag only.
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
     * Opens the 102.x series with sno 102.1, sent as a click under the "end" action.
     */
    public static void snoEnd(boolean isLive, ILiveLogger mLiveLog, String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("end");
        logHashMap.addSno("102.1")
                .addStable("1")
                .addInteractionId(interactionId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (mLiveLog != null) {
            mLiveLog.log2SnoClick(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * Sends the end screen's show event as sno 102.2 through log2SnoPv.
     */
    public static void snoEndShow(boolean isLive, ILiveLogger mLiveLog, String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("102.2")
                .addStable("1")
                .addInteractionId(interactionId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (mLiveLog != null) {
            mLiveLog.log2SnoPv(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    public static void snoDismiss(ILiveLogger mLiveLog, String interactionId, boolean noClick) {
        StableLogHashMap logHashMap = new StableLogHashMap("click");
        logHashMap.addSno("100.5")
                .addStable("1")
                .addInteractionId(interactionId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        // Writes "ex" directly instead of using addEx: a true noClick gives "Y" and a false one
        // gives "N".
        logHashMap.put("ex", noClick ? "Y" : "N");
        if (mLiveLog != null) {
            mLiveLog.log2SnoClick(SNO_EVENT_ID, logHashMap.getData());
        }
    }

}
