/*
 * Builds and sends tracking records for an experiment-question feature in a live class. Each
 * method fills a fresh StableLogHashMap with an action name, the interaction id and extra fields,
 * then passes its data to one ILiveLogger channel. Step records carry a step number (sno) and a
 * stable level and go through the click or page-view channel. Web-bridge records go through the
 * system channel under a debug event type. Every method except snoClick catches and prints any
 * exception, so a logging failure does not reach the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.util.MapCloneUtils;

import java.util.concurrent.ConcurrentHashMap;

public class NbExperimentLog {

    /**
     * Public, so other code can refer to the additional-experiment event type; the free-experiment
     * and debug types stay private.
     */
    public static final String EVENTTYPE = "NBaddtionalexperiment";

    private static final String EVENTTYPE_FREE = "NBfreeexperiment";

    /**
     * Event type for the system-channel bridge records and for the status click in snoClick,
     * whichever experiment kind is running.
     */
    private static final String NB_DEBUG_LOG = "DEBUG_LOG_NBEXPERIMENT";

    /**
     * 进入页面数据日志 100.1
     *
     * @param mDLLogger
     * @param isplayback
     * @param intractionId
     * @param signalType
     * @param isFreeExpri
     */
    public static void nbExpriStart(ILiveLogger mDLLogger, boolean isplayback, String intractionId, String signalType, boolean isFreeExpri) {
        // Sno 100.1 click record; signalType is stored as its own field next to the interaction
        // id.
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
            stableLogHashMap.addInteractionId(intractionId);
            stableLogHashMap.addSno("100.1").addStable("1");
            stableLogHashMap.put("signalType", signalType);
            // isFreeExpri picks EVENTTYPE_FREE over EVENTTYPE; every step-numbered method except
            // snoClick makes the same choice.
            mDLLogger.log2SnoClick(isFreeExpri ? EVENTTYPE_FREE : EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 展现数据日志 100.2
     *
     * @param mDLLogger
     * @param isplayback
     * @param intractionId
     * @param ispreload
     * @param isFreeExpri
     */
    public static void nbExpriShow(ILiveLogger mDLLogger, boolean isplayback, String intractionId, boolean ispreload, boolean isFreeExpri) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
            stableLogHashMap.addInteractionId(intractionId);
            stableLogHashMap.addSno("100.2").addStable("1");
            // Goes through the page-view channel (log2SnoPv), as receive (100.4) and collapse
            // (102.2) do; the other step records are clicks.
            mDLLogger.log2SnoPv(isFreeExpri ? EVENTTYPE_FREE : EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 提交数据 100.3
     *
     * @param mDLLogger
     * @param isplayback
     * @param intractionId
     * @param ex
     * @param isFreeExpri
     */
    public static ConcurrentHashMap<String, String> nbExperiSubmit(ILiveLogger mDLLogger, boolean isplayback, String intractionId, String ex, boolean isFreeExpri,long reqTime,boolean isResubmit) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
            stableLogHashMap.addInteractionId(intractionId);
            stableLogHashMap.addSno("100.3").addStable("1");
            // addEx stores the ex string as given, here in its String form; 2.1 and nbSubmit use a
            // boolean form instead.
            stableLogHashMap.addEx(ex);
            // reqTime is written as decimal text, so 1500 becomes "1500"; isResubmit is written as
            // "1" or "0".
            stableLogHashMap.put("reqTime",""+reqTime);
            stableLogHashMap.put("isResubmit",isResubmit?"1":"0");
            // The copy from MapCloneUtils.mapClone is taken after all fields are set and before
            // logging, and this copy is what the caller receives.
            ConcurrentHashMap<String, String> concurrentHashMap = MapCloneUtils.mapClone(stableLogHashMap.getData());
            mDLLogger.log2SnoClick(isFreeExpri ? EVENTTYPE_FREE : EVENTTYPE, stableLogHashMap.getData());
            return concurrentHashMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when something above threw; the caller then gets an empty map rather than
        // null.
        return new ConcurrentHashMap<>();
    }


    /**
     * 收到推题指令 100.4
     *
     * @param mDLLogger
     * @param isplayback
     * @param intractionId
     * @param isFreeExpri
     */
    public static void nbExperiReceive(ILiveLogger mDLLogger, boolean isplayback, String intractionId, boolean isFreeExpri) {
        try {
            // Sno 100.4 page-view record, sent when a push-question command arrives.
            StableLogHashMap stableLogHashMap = new StableLogHashMap("receive");
            stableLogHashMap.addInteractionId(intractionId);
            stableLogHashMap.addSno("100.4").addStable("1");
            mDLLogger.log2SnoPv(isFreeExpri ? EVENTTYPE_FREE : EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * NB题目退出 102.1
     *
     * @param mDLLogger
     * @param isplayback
     * @param intractionId
     * @param isFreeExpri
     */
    public static void nbExperiEnd(ILiveLogger mDLLogger, boolean isplayback, String intractionId, boolean isFreeExpri) {
        try {
            // End (102.1) and collapse (102.2) share the 102 group; end is sent as a click and
            // collapse as a page view.
            StableLogHashMap stableLogHashMap = new StableLogHashMap("end");
            stableLogHashMap.addInteractionId(intractionId);
            stableLogHashMap.addSno("102.1").addStable("1");
            mDLLogger.log2SnoClick(isFreeExpri ? EVENTTYPE_FREE : EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * NB题目收起 102.2
     *
     * @param mDLLogger
     * @param isplayback
     * @param intractionId
     * @param isFreeExpri
     */
    public static void nbExperiUIClose(ILiveLogger mDLLogger, boolean isplayback, String intractionId, boolean isFreeExpri) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
            stableLogHashMap.addInteractionId(intractionId);
            stableLogHashMap.addSno("102.2").addStable("1");
            mDLLogger.log2SnoPv(isFreeExpri ? EVENTTYPE_FREE : EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * NB内容弹窗 2.1
     *
     * @param mDLLogger
     * @param isplayback
     * @param intractionId
     * @param isFreeExpri
     * @param isLocal
     * @param getQuestionSuccess
     * @param errMsg
     */
    public static void nbExpriSno_2_1(ILiveLogger mDLLogger, boolean isplayback, String intractionId, boolean isFreeExpri, boolean isLocal, boolean getQuestionSuccess, String errMsg) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("popup");
            stableLogHashMap.addInteractionId(intractionId);
            stableLogHashMap.addSno("2.1").addStable("1");
            // isLocal is encoded as "1" or "0"; the question-fetch result goes through addEx's
            // boolean form, and errMsg is stored as given.
            stableLogHashMap.put("isLocal", isLocal ? "1" : "0");
            stableLogHashMap.addEx(getQuestionSuccess);
            stableLogHashMap.put("errMsg", errMsg);
            mDLLogger.log2SnoClick(isFreeExpri ? EVENTTYPE_FREE : EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * NB H5触顶 2.2
     *
     * @param mDLLogger
     * @param isplayback
     * @param intractionId
     * @param isFreeExpri
     */
    public static void nbExpriSno_2_2(ILiveLogger mDLLogger, boolean isplayback, String intractionId, boolean isFreeExpri) {
        try {
            // Sno 2.2 click record under the action name "loading"; it holds only the interaction
            // id.
            StableLogHashMap stableLogHashMap = new StableLogHashMap("loading");
            stableLogHashMap.addInteractionId(intractionId);
            stableLogHashMap.addSno("2.2").addStable("1");
            mDLLogger.log2SnoClick(isFreeExpri ? EVENTTYPE_FREE : EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * NB H5加载完成 2.3
     *
     * @param mDLLogger
     * @param isplayback
     * @param intractionId
     * @param isFreeExpri
     * @param isPreload
     * @param loadTime
     * @param erroInfo
     */
    public static void nbExpriSno_2_3(ILiveLogger mDLLogger, boolean isplayback, String intractionId, boolean isFreeExpri, boolean isPreload, long loadTime, String erroInfo) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("loaded");
            stableLogHashMap.addInteractionId(intractionId);
            stableLogHashMap.addSno("2.3").addStable("1");
            // isPreload is written as "1" or "0", and loadTime as decimal text, so 2350 becomes
            // "2350"; erroInfo is stored as given.
            stableLogHashMap.put("isPreload", isPreload ? "1" : "0");
            stableLogHashMap.put("loadTime", loadTime + "");
            stableLogHashMap.put("erroInfo", erroInfo);
            mDLLogger.log2SnoClick(isFreeExpri ? EVENTTYPE_FREE : EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 点击提交按钮 4.1
     *
     * @param mDLLogger
     * @param isplayback
     * @param intractionId
     * @param isFreeExpri
     */
    public static void nbExpriSno_4_1(ILiveLogger mDLLogger, boolean isplayback, String intractionId, boolean isFreeExpri, long answerTime) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("commit");
            stableLogHashMap.addInteractionId(intractionId);
            // Stable level is "2" here and in 4.2, against "1" in the other step records;
            // answerType is always "click" for this record.
            stableLogHashMap.addSno("4.1").addStable("2");
            stableLogHashMap.put("answerTime", answerTime + "");
            stableLogHashMap.put("answerType", "click");
            mDLLogger.log2SnoClick(isFreeExpri ? EVENTTYPE_FREE : EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 提交请求 4.2
     *
     * @param mDLLogger
     * @param isplayback
     * @param intractionId
     * @param isFreeExpri
     */
    public static void nbExpriSno_4_2(ILiveLogger mDLLogger, boolean isplayback, String intractionId, boolean isFreeExpri) {
        try {
            // Sno 4.2 click record for the submit request; it carries only the interaction id.
            StableLogHashMap stableLogHashMap = new StableLogHashMap("request");
            stableLogHashMap.addInteractionId(intractionId);
            stableLogHashMap.addSno("4.2").addStable("2");
            mDLLogger.log2SnoClick(isFreeExpri ? EVENTTYPE_FREE : EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * jsbridge接受到onload事件
     *
     * @param mDLLogger
     * @param intractionId
     * @param url
     */
    public static void nbOnLoad(ILiveLogger mDLLogger, String data, String intractionId, String url) {
        try {
            // Bridge records have no sno or stable level and always go to log2SnoSys under
            // NB_DEBUG_LOG; put returns the map, which is what lets data and url be chained.
            StableLogHashMap stableLogHashMap = new StableLogHashMap("nb_onLoad");
            stableLogHashMap.addInteractionId(intractionId);
            stableLogHashMap.put("data", data).put("url", url);
            mDLLogger.log2SnoSys(NB_DEBUG_LOG, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * jsbridge 提交作答信息
     *
     * @param mDLLogger
     * @param data
     * @param intractionId
     * @param url
     */
    public static void nbSubmit(ILiveLogger mDLLogger, boolean scuccess, String data, String intractionId, String url) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("nb_submit");
            stableLogHashMap.addInteractionId(intractionId);
            // The success flag uses addEx's boolean form, the same one used for the question-fetch
            // result in 2.1.
            stableLogHashMap.addEx(scuccess);
            stableLogHashMap.put("data", data).put("url", url);
            mDLLogger.log2SnoSys(NB_DEBUG_LOG, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * jsbridge 错误日志上报
     *
     * @param mDLLogger
     * @param data
     * @param intractionId
     * @param url
     */
    public static void nbError(ILiveLogger mDLLogger, String data, String intractionId, String url) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("nb_error");
            // Carries the same fields as nbOnLoad under the action name "nb_error"; the order of
            // the puts has no effect on the map.
            stableLogHashMap.put("data", data).put("url", url);
            stableLogHashMap.addInteractionId(intractionId);
            mDLLogger.log2SnoSys(NB_DEBUG_LOG, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 动态信息点击上报
     *
     * @param mDLLogger
     * @param status
     */
    public static void snoClick(ILiveLogger mDLLogger, String interactionId, String status) {
        // There is no try/catch here, so any exception from building or logging reaches the
        // caller. It is a click record with sno 100.5, but it goes under NB_DEBUG_LOG rather than
        // an experiment event type.
        StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
        stableLogHashMap.addSno("100.5").addStable("1");
        stableLogHashMap.addInteractionId(interactionId);
        stableLogHashMap.put("status", status);
        mDLLogger.log2SnoClick(NB_DEBUG_LOG, stableLogHashMap.getData());
    }
}
