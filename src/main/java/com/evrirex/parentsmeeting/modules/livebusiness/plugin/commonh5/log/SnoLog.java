/*
 * Builds records for the common H5 lifecycle and sends them through ILiveLogger.log2SnoClick under
 * one event id. Each method starts a StableLogHashMap with a stage type (receive, load, popup,
 * submit or close) and adds a sno code, stable level "1" and the interaction id. It then adds
 * fields for that stage as text. Every method skips logging when the logger is null. sno101,
 * sno102 and sno111 also catch exceptions and report them to LiveCrashReport, while sno10, sno11
 * and sno12 let exceptions reach the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

/**
 * signalType：信令类型
 * h5Type：H5类型
 * h5Url：H5的url
 * loadUrl：进行h5渲染的url
 */

public class SnoLog {
    private static final String SNO_EVENTID = "h5-common-ability";


    /**
     * 收到H5信令
     */
    public static void sno10(ILiveLogger dlLogger, String interactId, String signalType, int h5Type, String h5Url, String operationId) {
        if (dlLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("receive");
            stableLogHashMap.addSno("10.0").addStable("1").addInteractionId(interactId);
            stableLogHashMap.put("signalType", signalType);
            // h5Type is concatenated with "" so it is stored as text; for example, 3 becomes "3".
            stableLogHashMap.put("h5Type", h5Type + "");
            stableLogHashMap.put("h5Url", h5Url);
            stableLogHashMap.put("operationId", operationId);
            dlLogger.log2SnoClick(SNO_EVENTID, stableLogHashMap.getData());
        }
    }


    /**
     * 开始加载
     */
    public static void sno101(ILiveLogger dlLogger, String interactId, int h5Type, String h5Url, String loadUrl, boolean isReload) {
        if (dlLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("load");
                // Code 10.1 marks the start of a load. reload is encoded as "1" or "0", so
                // isReload true gives reload="1".
                stableLogHashMap.addSno("10.1").addStable("1").addInteractionId(interactId);
                stableLogHashMap.put("h5Type", h5Type + "");
                stableLogHashMap.put("h5Url", h5Url);
                stableLogHashMap.put("loadUrl", loadUrl);
                stableLogHashMap.put("reload", isReload ? "1" : "0");
                dlLogger.log2SnoClick(SNO_EVENTID, stableLogHashMap.getData());
            } catch (Exception e) {
                // Failures are wrapped in a LiveException tagged with the event id and reported
                // rather than rethrown, so a logging error does not interrupt the load path.
                LiveCrashReport.postCatchedException(new LiveException(SNO_EVENTID, e));
            }
        }


    }


    /**
     * 加载H5结果
     */
    public static void sno102(ILiveLogger dlLogger, String interactId, int h5Type, String h5Url, String loadUrl, boolean isSuccess, boolean isPreload, long loadTime, String errInfo, int loadTimes, int preloadTimes) {
        if (dlLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("load");
                // Code 10.2 reports the load result under the same load type as 10.1. The success
                // flag goes into the ex field as Y or N rather than into a named field.
                stableLogHashMap.addSno("10.2").addStable("1").addInteractionId(interactId);
                stableLogHashMap.put("h5Type", h5Type + "");
                stableLogHashMap.put("h5Url", h5Url);
                stableLogHashMap.put("loadUrl", loadUrl);
                stableLogHashMap.put("isPreload", isPreload ? "1" : "0");
                // loadTime is written as a decimal string in whatever unit the caller measured;
                // for example, 1530 becomes "1530".
                stableLogHashMap.put("loadTime", String.valueOf(loadTime));
                stableLogHashMap.put("errInfo", errInfo);//webv的报错信息
                stableLogHashMap.put("loadTimes", loadTimes + "");
                stableLogHashMap.put("preloadTimes", preloadTimes + "");
                stableLogHashMap.addEx(isSuccess ? "Y" : "N");
                dlLogger.log2SnoClick(SNO_EVENTID, stableLogHashMap.getData());
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException(SNO_EVENTID, e));
            }
        }
    }


    /**
     * h5弹层
     */
    public static void sno11(ILiveLogger dlLogger, String interactId, int h5Type, String h5Url, String loadUrl, boolean isSuccess) {
        if (dlLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("popup");
            // Code 11.0 records the popup outcome, again with Y or N in the ex field.
            stableLogHashMap.addSno("11.0").addStable("1").addInteractionId(interactId);
            stableLogHashMap.put("h5Type", h5Type + "");
            stableLogHashMap.put("h5Url", h5Url);
            stableLogHashMap.put("loadUrl", loadUrl);
            stableLogHashMap.addEx(isSuccess ? "Y" : "N");
            dlLogger.log2SnoClick(SNO_EVENTID, stableLogHashMap.getData());
        }
    }

    /**
     * 点击提交
     */
    public static void sno111(ILiveLogger dlLogger, String interactId, int h5Type, String h5Url) {
        if (dlLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
                // Code 11.1 records a submit click with only the type and url, and no load url.
                stableLogHashMap.addSno("11.1").addStable("1").addInteractionId(interactId);
                stableLogHashMap.put("h5Type", h5Type + "");
                stableLogHashMap.put("h5Url", h5Url);
                dlLogger.log2SnoClick(SNO_EVENTID, stableLogHashMap.getData());
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException(SNO_EVENTID, e));
            }
        }
    }


    /**
     * 关闭H5
     */
    public static void sno12(ILiveLogger dlLogger, String interactId, int h5Type, String h5Url, boolean forceClose, String operationId) {
        if (dlLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("close");
            stableLogHashMap.addSno("12.0").addStable("1").addInteractionId(interactId);
            stableLogHashMap.put("h5Type", h5Type + "");
            stableLogHashMap.put("h5Url", h5Url);
            // forceClose becomes the text "true" or "false", unlike the "1"/"0" encoding used for
            // reload and isPreload, so anyone reading these records must handle both forms.
            stableLogHashMap.put("forceClose", forceClose + "");
            stableLogHashMap.put("operationId", operationId);
            dlLogger.log2SnoClick(SNO_EVENTID, stableLogHashMap.getData());
        }
    }

}
