/*
 * Builds and sends tracking log entries for each stage of an interactive courseware question:
 * start, page loading and load result, submission, result delivery, analysis click, end, praise,
 * popup and close. Each method fills a StableLogHashMap with an event key, an sno code, a stable
 * level, the interaction id and stage-specific fields. It then hands the map data to the logger as
 * either a click or a page-view entry. The static mEventType is shared state: snoStart sets it and
 * most later calls log under it, so snoStart should run first for a question. Submit and
 * load-result stages also raise InteractionNoticeBridge screenshot events.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware;

import android.text.TextUtils;

import com.cyranor.uitls.utils.StringUtils;
import com.evrirex.base.live.framework.live.LiveActivity;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.cpu.CpuInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.util.MapCloneUtils;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 发送互动题sno日志
 */
public class FutureCourseWareSnoLog {

    public static final String ID = "interactId";
    public static final String TAG = "LiveNewFutureWebBusiness";
    /**
     * Event type for every entry logged under mEventType. It is static, so all callers share it,
     * and it keeps the value from the last snoStart until the next snoStart replaces it.
     */
    public static String mEventType = BusinessLogConfig.LIVE_BUSINESS_FUTURE_COURSE_WARE;

    /** begin激活日志 */
    public static void snoStart(ILiveLogger liveLogger, String testId, String signalType, String liveEvent) {
        // mEventType is only updated when a logger is present; with a null logger the previous
        // question's event type stays in effect.
        if (liveLogger != null) {
            // An empty or null liveEvent resets the type to the default courseware type, so a
            // question started without an event does not inherit the type of an earlier one.
            if (!TextUtils.isEmpty(liveEvent)) {
                mEventType = liveEvent;
            } else {
                mEventType = BusinessLogConfig.LIVE_BUSINESS_FUTURE_COURSE_WARE;
            }
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addSno("100.1").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(testId);
            logHashMap.put("signalType", signalType);
            liveLogger.log2SnoClick(mEventType, logHashMap.getData());
        }
    }

    /**
     * 2.辅导数据下载结果 show日志
     */
    public static void snoShow(ILiveLogger liveLogger, String interactionId) {
        // Reads mEventType at call time, so the entry goes under whatever the most recent snoStart
        // set.
        liveLogShow(liveLogger, mEventType, "100.2", "1", "show", interactionId);
    }

    /**
     * submit请求结果发送 结果：
     *
     * @param liveLogger
     * @param testId    互动ID
     * @param ex        Y:成功 N:答题界面未加载成功
     * @param reqTime   请求耗时
     * @param isForce   强制做题 0或1
     * @param isAnswer  是否已作答
     * @param hasAnswer 有无提交答案(服务器是否有接受到学生的答案)
     * @param resubmit
     * @param errMsg
     */
    private static ConcurrentHashMap<String, String> snoSubmit(ILiveLogger liveLogger, String testId, String ex, long reqTime, int isForce, boolean isAnswer, boolean hasAnswer, boolean resubmit, String errMsg,String url) {
        // The screenshot notice is raised before the null check, so it fires even when liveLogger
        // is null. Its second argument is 2 for a forced question left unanswered (isForce 1,
        // isAnswer false) and 3 in every other case.
        if (isForce==1&&!isAnswer){
            InteractionNoticeBridge.interactionEventShotScreen(FutureCourseWareSnoLog.class,1,2,59,testId,url,mEventType);
        }else {
            InteractionNoticeBridge.interactionEventShotScreen(FutureCourseWareSnoLog.class,1,3,59,testId,url,mEventType);
        }
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("submit");
            logHashMap.addSno("100.3").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(testId);
            logHashMap.addEx(ex);
            logHashMap.put("reqTime", String.valueOf(reqTime));
            logHashMap.put("isResubmit",resubmit?"1":"0");
            logHashMap.put("errMsg", errMsg);
            // errType is added only when StringUtils reports errMsg as non-empty.
            if (!StringUtils.isEmpty(errMsg)){
                logHashMap.put("errType","网络错误");
            }
            // The suspend flag is read from the global LiveActivity.isSuspend at the moment this
            // entry is built.
            logHashMap.put("suspend", LiveActivity.isSuspend ? "1" : "0");
            logHashMap.put("isForce", String.valueOf(isForce));
            logHashMap.put("isAnswer", isAnswer ? "1" : "0");
            logHashMap.put("hasRightAnswer", hasAnswer ? "1" : "0");
            logHashMap.put("url", url);
            // The mapClone result is taken before the entry goes to the logger and is returned to
            // the caller; with a null logger an empty map is returned instead.
            ConcurrentHashMap<String, String> hashMap = MapCloneUtils.mapClone(logHashMap.getData());
            liveLogger.log2SnoClick(mEventType, logHashMap.getData());
            return hashMap;
        }
        return new ConcurrentHashMap<>();
    }

    public static ConcurrentHashMap<String, String> snoSubmitSuccess(ILiveLogger liveLogger, String testId, String ex, int isForce, boolean isAnswer, boolean hasAnswer, long requestTime, String url) {
        // Success path: isResubmit is logged as 0 and errMsg is passed empty.
        return snoSubmit(liveLogger, testId, ex, requestTime, isForce, isAnswer, hasAnswer, false, "", url);
    }

    public static ConcurrentHashMap<String, String> snoSubmitError(ILiveLogger liveLogger, String testId, String ex, int isForce, boolean isAnswer, boolean hasAnswer, long requestTime, String errMsg, String url) {
        // Error path: builds the same entry as the success path but with errMsg set; isResubmit is
        // still logged as 0.
        return snoSubmit(liveLogger, testId, ex, requestTime, isForce, isAnswer, hasAnswer, false, errMsg, url);
    }

    /**
     * 3.下发批改结果show日志
     */
    public static void snoReceiveResult(ILiveLogger liveLogger, String testId) {
        // Page-view entry with key receive and sno 100.4, carrying only the interaction id and
        // memory field.
        liveLogShow(liveLogger, mEventType, "100.4", "1", "receive", testId);
    }

    /**
     * 4.查看解析click日志
     */
    public static void snoClick(ILiveLogger liveLogger, String testId, String status) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logHashMap.addSno("100.5").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(testId);
            logHashMap.put("status", status);
            liveLogger.log2SnoClick(mEventType, logHashMap.getData());
        }
    }

    /**
     * Unlike the other methods, this logs under the fixed event type student_liveroom rather than
     * mEventType. It uses stable level 2, adds no memory field, and puts status into ex.
     */
    public static void snoClose(DLLogger liveLogger, String testId, String status) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("closebutton");
            logHashMap.addSno("199").addStable("2");
            logHashMap.addInteractionId(testId);
            logHashMap.put("ex", status);
            liveLogger.log2SnoClick("student_liveroom", logHashMap.getData());
        }
    }

    /**
     * Marks the question's end, with ex fixed to Y.
     */
    public static void snoEnd(DLLogger liveLogger, String testId) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("end");
            logHashMap.addSno("102.1").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(testId);
            logHashMap.addEx("Y");
            liveLogger.log2SnoClick(mEventType, logHashMap.getData());
        }
    }

    /**
     * Same fields as snoEnd, but sent as a page-view entry through log2SnoPv under sno 102.2.
     */
    public static void snoEndShow(DLLogger liveLogger, String testId) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addSno("102.2").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(testId);
            logHashMap.addEx("Y");
            liveLogger.log2SnoPv(mEventType, logHashMap.getData());
        }
    }

    /**
     * Praise entry under sno 101.1, without the memory field.
     */
    public static void snoPraise(DLLogger liveLogger, String testId) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("praise");
            logHashMap.addSno("101.1").addStable("1");
            logHashMap.addInteractionId(testId);
            logHashMap.addEx("Y");
            liveLogger.log2SnoClick(mEventType, logHashMap.getData());
        }
    }

    /**
     * isUseInter is passed to addEx as a boolean, whereas other callers pass text. errType is set
     * to the network-error label only when errmsg is non-empty.
     */
    public static void snoPopup(DLLogger liveLogger, String testId, boolean isLocal, boolean isUseInter, String errmsg) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("popup");
            logHashMap.addSno("2.1").addStable("1").addUseMemMb();
            logHashMap.put("isLocal", isLocal ? "1" : "0");
            logHashMap.addInteractionId(testId);
            logHashMap.addEx(isUseInter);
            logHashMap.put("errmsg", errmsg);
            if (!StringUtils.isEmpty(errmsg)){
                logHashMap.put("errType","网络错误");
            }
            liveLogger.log2SnoClick(mEventType, logHashMap.getData());
        }
    }

    public static void snoLoading(DLLogger liveLogger, String testId,  int businessId, int templateId, String cdata, String url) {
        if (liveLogger != null) {


            // Uses the last sample cached in XesMonitor.sLastCpuInfo instead of sampling now; when
            // no sample exists yet, cpuuseage is logged as an empty string.
            CpuInfo cpuInfo = XesMonitor.sLastCpuInfo;
            String cpuratio = "";
            if (cpuInfo!=null){
                // appCpuRatio is scaled to a percentage with one decimal under Locale.US, so the
                // separator is always a dot; for example, 0.1234 becomes 12.3.
                cpuratio = String.format(Locale.US, "%.1f", cpuInfo.appCpuRatio * 100.0);
            }


            StableLogHashMap logHashMap = new StableLogHashMap("loading");
            logHashMap.addSno("2.2").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(testId);
            // businessId is logged as pageIndex and cdata as pageId; String.valueOf turns a null
            // cdata into the text null.
            logHashMap.put("pageIndex", String.valueOf(businessId));
            logHashMap.put("templateId", String.valueOf(templateId));
            logHashMap.put("cpuuseage", cpuratio);
            logHashMap.put("pageId", String.valueOf(cdata));
            logHashMap.put("url", url);
            liveLogger.log2SnoClick(mEventType, logHashMap.getData());
        }
    }

    public static void snoLoad(DLLogger liveLogger, String testId, String ex, boolean isPreload, String resourceNum,
                               String unResourceNum, long loadTime, String errcode, String errmsg, int businessId, int templateId, String cdata, String url) {
        if (liveLogger != null) {

            // Same cached CPU reading as snoLoading, computed once here and passed down to
            // snoShowResult.
            CpuInfo cpuInfo = XesMonitor.sLastCpuInfo;
            String cpuratio = "";
            if (cpuInfo!=null){
                cpuratio = String.format(Locale.US, "%.1f", cpuInfo.appCpuRatio * 100.0);
            }

            // The loaded entry is sent before the show entry (sno 100.2), and both are sent only
            // when liveLogger is non-null.
            snoShowResult(liveLogger, testId, ex, isPreload, resourceNum, unResourceNum, loadTime, errcode, errmsg, businessId, templateId,  cdata, url,cpuratio);
            snoShow(liveLogger, testId);
        }
    }

    /**
     * 下载结果上报
     *
     * @param liveLogger
     * @param testId
     * @param ex             //下载结果 Y & N
     * @param isPreload
     * @param resourceNum
     * @param unResourceNum
     * @param loadTime
     * @param errcode  //错误码
     * @param errmsg
     */
    private static void snoShowResult(DLLogger liveLogger, String testId, String ex, boolean isPreload, String resourceNum, String unResourceNum, long loadTime, String errcode, String errmsg, int businessId, int templateId, String cdata,String url,String cpuratio) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("loaded");
            logHashMap.addSno("2.3").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(testId);
            logHashMap.addEx(ex);
            logHashMap.put("isPreload", isPreload ? "1" : "0");
            logHashMap.put("resourceNum", resourceNum);
            logHashMap.put("unResourceNum", unResourceNum);
            logHashMap.put("loadTime", String.valueOf(loadTime));
            logHashMap.put("cpuuseage",cpuratio);
            logHashMap.put("errmsg", errmsg);
            // errType here is the business-layer label, not the network-error label used by the
            // submit and popup entries.
            if (!StringUtils.isEmpty(errmsg)){
                logHashMap.put("errType","业务层错误");
            }
            logHashMap.put("errcode", errcode);
            logHashMap.put("pageIndex", String.valueOf(businessId));
            logHashMap.put("templateId", String.valueOf(templateId));
            logHashMap.put("pageId", String.valueOf(cdata));
            logHashMap.put("url", url);
            liveLogger.log2SnoClick(mEventType, logHashMap.getData());
        }

        // Raised after logging and outside the null check, so the screenshot notice goes out even
        // without a logger; the third argument is 0 here, versus 2 or 3 on submit.
        InteractionNoticeBridge.interactionEventShotScreen(FutureCourseWareSnoLog.class,1,0,59,testId,url,mEventType);
    }

    /**
     * coursewarelog日志上报
     *
     * @param liveLogger
     * @param testId
     * @param data
     */
    public static void snoCoursewarelog(DLLogger liveLogger, String testId,
                                        String data, int businessId, int templateId, String cdata, String url) {
        if (liveLogger != null) {
            // The build and send are wrapped in a try; any exception is swallowed, and its stack
            // trace is printed only when AppConfig.DEBUG is set.
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("coursewarelog");
                logHashMap.addSno("2.4").addStable("1");
                logHashMap.addInteractionId(testId);
                logHashMap.put("cdata", data);
                // businessId is logged as logIndex here, while the loading and load-result entries
                // use pageIndex. The data parameter goes into cdata, and the cdata parameter goes
                // into pageId.
                logHashMap.put("logIndex", String.valueOf(businessId));
                logHashMap.put("templateId", String.valueOf(templateId));
                logHashMap.put("pageId", String.valueOf(cdata));
                logHashMap.put("url", url);
                liveLogger.log2SnoClick(mEventType, logHashMap.getData());
            } catch (Exception e) {
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * commit答题区点击提交
     */
    public static void snoCommit(DLLogger liveLogger, String testId, long answertime) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("commit");
            // Stable level 2, with answerType always click; answertime is logged as given.
            logHashMap.addSno("4.1").addStable("2").addUseMemMb();
            logHashMap.addInteractionId(testId);
            logHashMap.addEx("Y");
            logHashMap.put("answertime", String.valueOf(answertime));
            logHashMap.put("answerType", "click");//交卷类型：click手动交卷,timeup限时自动交卷
            liveLogger.log2SnoClick(mEventType, logHashMap.getData());
        }
    }

    /**
     * 答题区请求提交仪表日志
     */
    public static void snoSubmitRequest(DLLogger liveLogger, String testId, int isForce) {
        // Delegates to liveLogInteractive with mEventType as read now, logging key request
        // together with the isForce value.
        liveLogInteractive(liveLogger, mEventType, "4.2", "2", "request", testId, isForce);
    }

    /**
     * Generic page-view helper: the caller chooses the event type, sno, stable level and key, and
     * only the interaction id and memory field are added.
     */
    public static void liveLogShow(ILiveLogger liveLogger, String liveType, String sno, String stable, String key, String id) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap(key).addUseMemMb();
            logHashMap.addSno(sno).addStable(stable);
            logHashMap.addInteractionId(id);
            liveLogger.log2SnoPv(liveType, logHashMap.getData());
        }
    }

    /**
     * Click-entry counterpart of liveLogShow that also records isForce as its numeric text.
     */
    public static void liveLogInteractive(ILiveLogger liveLogger, String liveType, String sno, String stable, String key, String id, int isForce) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap(key);
            logHashMap.addSno(sno).addStable(stable).addUseMemMb();
            logHashMap.addInteractionId(id);
            logHashMap.put("isForce", String.valueOf(isForce));
            liveLogger.log2SnoClick(liveType, logHashMap.getData());
        }
    }

    /**
     * isInteraction selects sno 100.2 (as in the two-argument snoShow) or 102.2 (as in
     * snoEndShow); ex and answerDescribe are added only when non-empty.
     */
    public static void snoShow(ILiveLogger liveLogger, String testId, boolean isInteraction, String ex, String answerDescribe) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show").addUseMemMb();
            logHashMap.addSno(isInteraction ? "100.2" : "102.2").addStable("1").addInteractionId(testId);
            if (!TextUtils.isEmpty(ex)) {
                logHashMap.put("ex", ex);
            }
            if (!TextUtils.isEmpty(answerDescribe)) {
                logHashMap.put("answerDescribe", answerDescribe);
            }
            liveLogger.log2SnoPv(mEventType, logHashMap.getData());
        }
    }

    /**
     * Variant without a url. The screenshot notice gets an empty url, and the error text is stored
     * under the key errmsg rather than errMsg. hasRightAnswer is always 1, and no copy of the map
     * is returned.
     */
    public static void snoSubmit(ILiveLogger liveLogger, String testId, String ex, long reqTime, boolean isResubmit, String errMsg, int isForce, boolean isAnswer) {
        // Same choice as the private submit: 2 for a forced unanswered question and 3 otherwise,
        // sent even when the logger is null.
        if (isForce==1&&!isAnswer){
            InteractionNoticeBridge.interactionEventShotScreen(FutureCourseWareSnoLog.class,1,2,59,testId,"",mEventType);
        }else {
            InteractionNoticeBridge.interactionEventShotScreen(FutureCourseWareSnoLog.class,1,3,59,testId,"",mEventType);
        }
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("submit").addUseMemMb();
            logHashMap.addSno("100.3").addStable("1").addInteractionId(testId).addEx(ex);
            logHashMap.put("reqTime", String.valueOf(reqTime));
            logHashMap.put("isResubmit",isResubmit?"1":"0");
            logHashMap.put("errmsg", errMsg);
            if (!StringUtils.isEmpty(errMsg)){
                logHashMap.put("errType","网络错误");
            }
            logHashMap.put("suspend", LiveActivity.isSuspend ? "1" : "0");
            logHashMap.put("isForce", String.valueOf(isForce));
            logHashMap.put("isAnswer", isAnswer ? "1" : "0");
            logHashMap.put("hasRightAnswer", "1");
            liveLogger.log2SnoClick(mEventType, logHashMap.getData());
        }
    }

    /**
     * Like the DLLogger snoCommit, but also adds forceSubmit, written as the text true or false
     * rather than 1 or 0.
     */
    public static void snoCommit(ILiveLogger liveLogger, String testId, long answertime, boolean forceSubmit) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("commit").addUseMemMb();
            logHashMap.addSno("4.1").addStable("2");
            logHashMap.addInteractionId(testId);
            logHashMap.addEx("Y");
            logHashMap.put("answertime", String.valueOf(answertime));
            logHashMap.put("answerType", "click");//交卷类型：click手动交卷,timeup限时自动交卷
            logHashMap.put("forceSubmit", String.valueOf(forceSubmit));
            liveLogger.log2SnoClick(mEventType, logHashMap.getData());
        }
    }

    /**
     * Reduced load-result entry for success only: ex is fixed to Y, errInfo is empty and pageIndex
     * is 0. It has no CPU, resource-count or memory fields.
     */
    public static void snoLoad(ILiveLogger liveLogger, String testId, boolean isPreload, long loadTime, String url) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("loaded");
            logHashMap.addSno("2.3").addStable("1");
            logHashMap.addInteractionId(testId);
            logHashMap.addEx("Y");
            logHashMap.put("isPreload", isPreload ? "1" : "0");
            logHashMap.put("loadTime", String.valueOf(loadTime));
            logHashMap.put("errInfo", "");
            logHashMap.put("pageIndex", "0");
            logHashMap.put("url", url);
            liveLogger.log2SnoClick(mEventType, logHashMap.getData());
        }

        // As in snoShowResult, the screenshot notice is sent even when liveLogger is null.
        InteractionNoticeBridge.interactionEventShotScreen(FutureCourseWareSnoLog.class,1,0,59,testId,url,mEventType);
    }
}
