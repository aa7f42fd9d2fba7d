/*
 * Reports the numbered stages of a common H5 interaction under one event id: signal receipt
 * (10.0), load start (10.1), load result (10.2), popup (11.0), submit (11.1) and close (12.0).
 * Each method does nothing when liveAndBackDebug is null. Otherwise it builds a StableLogHashMap
 * with a log type, the stage number as sno, stable "1" and the interaction id, adds stage fields
 * as strings, and sends the map through umsAgentDebugInter. sno101, sno102 and sno111 catch
 * exceptions and pass them to LiveCrashReport. sno10, sno11 and sno12 let exceptions reach the
 * caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class SnoLog {

    /**
     * Event id shared by every record sent from this class.
     */
    private static final String SNO_EVENTID = "h5-common-ability";


    // 信令消息统计
    public static void sno10(LiveAndBackDebug liveAndBackDebug, String interactionId, String signalType, int h5Type, String url, String operationId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("receive");
            logHashMap.addSno("10.0").addStable("1").addInteractionId(interactionId);
            logHashMap.put("signalType", signalType);
            // Every field is stored as a string, so the int h5Type is turned into text by
            // concatenation (3 becomes "3").
            logHashMap.put("h5Type", h5Type + "");
            logHashMap.put("h5Url", url);
            logHashMap.put("operationId", operationId);
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENTID, logHashMap.getData());
        }
    }


    // H5前端加载
    public static void sno101(LiveAndBackDebug liveAndBackDebug, String interactionId, int h5Type, String url, String loadUrl, boolean reload) {
        if (liveAndBackDebug != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("load");
                logHashMap.addSno("10.1").addStable("1").addInteractionId(interactionId);
                logHashMap.put("h5Type", h5Type + "");
                logHashMap.put("h5Url", url);
                logHashMap.put("loadUrl", loadUrl);
                // The boolean is encoded as "1" or "0".
                logHashMap.put("reload", reload ? "1" : "0");
                liveAndBackDebug.umsAgentDebugInter(SNO_EVENTID, logHashMap.getData());
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException(SNO_EVENTID, e));
            }
        }
    }

    // H5前端接收 web view
    public static void sno102(LiveAndBackDebug liveAndBackDebug, String interactionId, int h5Type, String url, String loadUrl, boolean isSuccess, boolean isPreload, long loadTime, String errInfo, int loadTimes, int preloadTimes) {
        if (liveAndBackDebug != null) {
            try {
                // Uses the same log type "load" as sno101, so only the sno value (10.2 versus
                // 10.1) tells the two records apart.
                StableLogHashMap logHashMap = new StableLogHashMap("load");
                logHashMap.addSno("10.2").addStable("1").addInteractionId(interactionId);
                logHashMap.put("h5Type", h5Type + "");
                logHashMap.put("h5Url", url);
                logHashMap.put("loadUrl", loadUrl);
                logHashMap.put("isPreload", isPreload ? "1" : "0");
                // loadTime is sent as its decimal text, so 1500 becomes "1500".
                logHashMap.put("loadTime", String.valueOf(loadTime));
                logHashMap.put("errInfo", errInfo);
                logHashMap.put("loadTimes", loadTimes + "");
                logHashMap.put("preloadTimes", preloadTimes + "");
                // The outcome is not a named field; it goes through addEx as "Y" on success and
                // "N" on failure.
                logHashMap.addEx(isSuccess ? "Y" : "N");
                liveAndBackDebug.umsAgentDebugInter(SNO_EVENTID, logHashMap.getData());
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException(SNO_EVENTID, e));
            }
        }
    }

    // 对话框弹出 展示 web view
    public static void sno11(LiveAndBackDebug liveAndBackDebug, String interactionId, int h5Type, String url, String loadUrl, boolean isSuccess) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("popup");
            logHashMap.addSno("11.0").addStable("1").addInteractionId(interactionId);
            logHashMap.put("h5Type", h5Type + "");
            logHashMap.put("h5Url", url);
            logHashMap.put("loadUrl", loadUrl);
            // Success is encoded through addEx as "Y" or "N", the same way as in sno102.
            logHashMap.addEx(isSuccess ? "Y" : "N");
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENTID, logHashMap.getData());
        }
    }

    /**
     * Records a submit stage (sno 11.1) carrying only h5Type and the page url. Exceptions go to
     * LiveCrashReport.
     */
    public static void sno111(LiveAndBackDebug liveAndBackDebug, String interactionId, int h5Type, String url) {
        if (liveAndBackDebug != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("submit");
                logHashMap.addSno("11.1").addStable("1").addInteractionId(interactionId);
                logHashMap.put("h5Type", h5Type + "");
                logHashMap.put("h5Url", url);
                liveAndBackDebug.umsAgentDebugInter(SNO_EVENTID, logHashMap.getData());
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException(SNO_EVENTID, e));
            }
        }
    }

    // 关闭对话框
    public static void sno12(LiveAndBackDebug liveAndBackDebug, String interactionId, int h5Type, String url, boolean forceClose, String operationId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("close");
            logHashMap.addSno("12.0").addStable("1").addInteractionId(interactionId);
            logHashMap.put("h5Type", h5Type + "");
            logHashMap.put("h5Url", url);
            // Concatenation writes "true" or "false" here, unlike the "1"/"0" and "Y"/"N"
            // encodings used by the other stages.
            logHashMap.put("forceClose", forceClose + "");
            logHashMap.put("operationId", operationId);
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENTID, logHashMap.getData());
        }
    }

}
