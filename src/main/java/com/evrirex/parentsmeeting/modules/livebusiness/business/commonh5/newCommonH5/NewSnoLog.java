/*
 * Builds and sends the analytics records for the new common H5 flow, all under the one event id
 * SNO_EVENTID. Each method creates a StableLogHashMap with an action name and a step number, adds
 * the interaction id and its own fields as strings, and passes the map to umsAgentDebugInter. A
 * null LiveAndBackDebug makes any call a no-op. sno101, sno102 and sno111 catch exceptions and
 * report them through LiveCrashReport, while sno10, sno11 and sno12 let exceptions reach the
 * caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class NewSnoLog {
    private final static String SNO_EVENTID = "h5-new-common";

    /**
     * Receive record, step 10.0; signalType tells whether the signal came from a notice or a
     * topic, and h5Type is turned into text by concatenation.
     */
    public static void sno10(LiveAndBackDebug liveAndBackDebug, String interactId,
                             String signalType, int h5Type, String h5Url, String operationId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("receive");
            logHashMap.addSno("10.0").addStable("1").addInteractionId(interactId);
            logHashMap.put("signalType", signalType);
            logHashMap.put("h5Type", h5Type + "");
            logHashMap.put("h5Url", h5Url);
            logHashMap.put("operationId", operationId);
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENTID, logHashMap.getData());
        }
    }

    /**
     * 加载信令
     *
     * @param liveAndBackDebug
     * @param interactId
     * @param h5Type
     * @param loadUrl
     * @param isReload         是1 否 0
     */
    public static void sno101(LiveAndBackDebug liveAndBackDebug, String interactId, int h5Type,
                              String h5Url, String loadUrl, boolean isReload) {
        // Load record, step 10.1; isReload is written as "1" or "0".
        if (liveAndBackDebug != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("load");
                logHashMap.addSno("10.1").addStable("1").addInteractionId(interactId);
                logHashMap.put("h5Type", h5Type + "");
                logHashMap.put("h5Url", h5Url);
                logHashMap.put("loadUrl", loadUrl);
                logHashMap.put("reload", isReload ? "1" : "0");
                liveAndBackDebug.umsAgentDebugInter(SNO_EVENTID, logHashMap.getData());
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException(SNO_EVENTID, e));
            }
        }
    }

    /**
     * 加载页面
     *
     * @param liveAndBackDebug
     * @param interactId
     * @param h5Type
     * @param h5Url
     * @param loadUrl
     * @param isSuccess
     * @param isPreload
     * @param loadTime         加载时长
     * @param errInfo          错误信息
     * @param loadTimes        加载次数
     * @param preloadTimes     预加载次数
     */
    public static void sno102(LiveAndBackDebug liveAndBackDebug, String interactId, int h5Type,
                              String h5Url, String loadUrl, boolean isSuccess,
                              boolean isPreload, long loadTime, String errInfo,
                              int loadTimes, int preloadTimes) {
        // Page-load record, step 10.2. Booleans become "1"/"0", loadTime uses String.valueOf, and
        // success goes through addEx as "Y" or "N".
        if (liveAndBackDebug != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("load");
                logHashMap.addSno("10.2").addStable("1").addInteractionId(interactId);
                logHashMap.put("h5Type", h5Type + "");
                logHashMap.put("h5Url", h5Url);
                logHashMap.put("loadUrl", loadUrl);
                logHashMap.put("isPreload", isPreload ? "1" : "0");
                logHashMap.put("loadTime", String.valueOf(loadTime));
                logHashMap.put("errInfo", errInfo);
                logHashMap.put("loadTimes", loadTimes + "");
                logHashMap.put("preloadTimes", preloadTimes + "");
                logHashMap.addEx(isSuccess ? "Y" : "N");
                liveAndBackDebug.umsAgentDebugInter(SNO_EVENTID, logHashMap.getData());
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException(SNO_EVENTID, e));
            }
        }
    }

    /**
     * 弹出互动
     *
     * @param liveAndBackDebug
     * @param interactId
     * @param h5Type
     * @param h5Url
     * @param loadUrl
     */
    public static void sno11(LiveAndBackDebug liveAndBackDebug, String interactId, int h5Type,
                             String h5Url, String loadUrl, boolean isSuccess) {
        // Popup record, step 11.0; loadUrl holds the page's current URL, and success goes through
        // addEx as "Y" or "N".
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("popup");
            logHashMap.addSno("11.0").addStable("1").addInteractionId(interactId);
            logHashMap.put("h5Type", h5Type + "");
            logHashMap.put("h5Url", h5Url);
            logHashMap.put("loadUrl", loadUrl);
            logHashMap.addEx(isSuccess ? "Y" : "N");
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENTID, logHashMap.getData());
        }
    }
    /**
     * 提交
     *
     * @param liveAndBackDebug
     * @param interactId
     * @param h5Type
     * @param h5Url
     */
    public static void sno111(LiveAndBackDebug liveAndBackDebug, String interactId, int h5Type, String h5Url) {
        // Submit record, step 11.1, carrying only h5Type and h5Url beyond the interaction id.
        if (liveAndBackDebug != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("submit");
                logHashMap.addSno("11.1").addStable("1").addInteractionId(interactId);
                logHashMap.put("h5Type", h5Type + "");
                logHashMap.put("h5Url", h5Url);
                liveAndBackDebug.umsAgentDebugInter(SNO_EVENTID, logHashMap.getData());
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException(SNO_EVENTID, e));
            }
        }
    }


    /**
     * Close record, step 12.0; forceClose is written as "true" or "false", not as the "1"/"0" the
     * load records use.
     */
    public static void sno12(LiveAndBackDebug liveAndBackDebug, String interactId,
                             int h5Type, String h5Url,
                             boolean forceClose, String operationId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("close");
            logHashMap.addSno("12.0").addStable("1").addInteractionId(interactId);
            logHashMap.put("h5Type", h5Type + "");
            logHashMap.put("h5Url", h5Url);
            logHashMap.put("forceClose", forceClose + "");
            logHashMap.put("operationId", operationId);
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENTID, logHashMap.getData());
        }
    }
}
