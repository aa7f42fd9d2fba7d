/*
 * Builds analytics log records for the interactive courseware question flow (start, loading,
 * loaded, show, submit, receive, click, close, end, praise, commit and preload) and sends them
 * through a LiveAndBackDebug reporter. Each method fills a StableLogHashMap with an sno code, a
 * stable level, usually the interaction id and event-specific fields, then calls
 * umsAgentDebugInter for interactions or umsAgentDebugPv for page views. Most methods report under
 * the static mEventType, which snoStart sets, so a custom event type only applies to calls made
 * after snoStart. The close and preload records use fixed event names instead. The submit and load
 * methods also post an InteractionScreenShotEvent on the default EventBus, even when the reporter
 * is null, while every record is skipped for a null reporter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.cpu.CpuInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.useronline.UserOnlineBllOld;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.InteractionScreenShotEvent;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class FutureCourseWareSnoLog {

    /**
     * Holds whatever event type was last written, by snoStart or by any other code, since it is
     * public and non-final; it is read by most reporting methods and also copied into every
     * screenshot event this class posts.
     */
    public  static String mEventType = BusinessLogConfig.LIVE_BUSINESS_FUTURE_COURSE_WARE;
    public final static String TAG="LiveNewFutureWebBusiness";

    /**
     * 选择题启动前
     */
    public static void snoStart(LiveAndBackDebug liveAndBackDebug, String interactId, String signalType, String eventtype) {
        if (liveAndBackDebug != null) {
            // A null or empty eventtype resets the field to the default instead of keeping an
            // earlier question's value; e.g. a custom type followed by a call with "" goes back to
            // LIVE_BUSINESS_FUTURE_COURSE_WARE.
            if (!TextUtils.isEmpty(eventtype)) {
                mEventType = eventtype;
            } else {
                mEventType = BusinessLogConfig.LIVE_BUSINESS_FUTURE_COURSE_WARE;
            }
            StableLogHashMap hashMap = new StableLogHashMap("start");
            hashMap.addSno("100.1").addStable("1").addUseMemMb();
            hashMap.addInteractionId(interactId);
            hashMap.put("signalType", signalType);
            liveAndBackDebug.umsAgentDebugInter(mEventType, hashMap.getData());
        }
    }

    /**
     * 选择题启动后
     */
    public static void snoShow(LiveAndBackDebug liveAndBackDebug, String interactId) {
        // Goes through liveLogShow, so this 100.2 record is sent as a page view, not an
        // interaction.
        String sno = "100.2";
        String table = "1";
        String type = "show";
        liveLogShow(liveAndBackDebug, mEventType, sno, table, type, interactId);
    }

    public static final String ID = "interactId";

    /**
     * 选择题提交
     */
    private static ConcurrentHashMap<String, String> snoSubmit(LiveAndBackDebug liveAndBackDebug, String interactId, String ex,
                                                             long reqTime, int isForce, boolean isAnswer, boolean isResubmit,
                                                             String errMsg, String courseWareIframeUrl) {
        // Screenshot kind 2 is used only when a forced submission carries an answer; every other
        // combination gives 3, e.g. isForce 1 with isAnswer false, or isForce 0 with isAnswer
        // true. The event is posted before the reporter null check, so it goes out even when no
        // record is logged.
        if (isForce == 1 && isAnswer) {
            EventBus.getDefault().post(new InteractionScreenShotEvent(2, interactId, courseWareIframeUrl, mEventType));
        } else {
            EventBus.getDefault().post(new InteractionScreenShotEvent(3, interactId, courseWareIframeUrl, mEventType));
        }
        if (liveAndBackDebug != null) {
            StableLogHashMap hashMap = new StableLogHashMap("submit");
            hashMap.addSno("100.3").addStable("1").addUseMemMb();
            hashMap.addInteractionId(interactId);
            hashMap.addEx(ex);
            hashMap.put("reqTime", String.valueOf(reqTime));
            hashMap.put("isResubmit", isResubmit ? "1" : "0");
            hashMap.put("errMsg", errMsg);
            hashMap.put("suspend", UserOnlineBllOld.isSuspend() ? "1" : "0");
            hashMap.put("isForce", String.valueOf(isForce));
            hashMap.put("isAnswer", isAnswer ? "1" : "0");
            hashMap.put("url", courseWareIframeUrl);
            // 返回日志数据的副本
            ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>(hashMap.getData());
            liveAndBackDebug.umsAgentDebugInter(mEventType, hashMap.getData());
            return map;
        }
        // Callers always get a non-null map; an empty map means no record was sent.
        return new ConcurrentHashMap<>();
    }

    /**
     * Builds the same 100.3 submit record as snoSubmit but sends nothing and returns it as a Gson
     * JSON string, with isResubmit fixed to "1". It has no suspend, isForce, isAnswer or url
     * fields and posts no screenshot event.
     */
    public static String saveSubmitSno(String interactId, String ex, long reqTime) {
        StableLogHashMap hashMap = new StableLogHashMap("submit");
        hashMap.addSno("100.3").addStable("1").addUseMemMb();
        hashMap.addInteractionId(interactId);
        hashMap.addEx(ex);
        hashMap.put("reqTime", String.valueOf(reqTime));
        hashMap.put("isResubmit", "1");
        Gson gson = new Gson();
        return gson.toJson(hashMap.getData());
    }

    /**
     * 选择题提交成功
     */
    public static ConcurrentHashMap<String, String> snoSubmitSuccess(LiveAndBackDebug liveAndBackDebug, String interactId, String ex, int isForce, boolean isAnswer, long reqTime, String courseWareIframeUrl) {
        // A success is a submit with an empty errMsg and isResubmit false.
        return snoSubmit(liveAndBackDebug, interactId, ex, reqTime, isForce, isAnswer, false, "", courseWareIframeUrl);
    }

    /**
     * 选择题提交失败
     */
    public static ConcurrentHashMap<String, String> snoSubmitError(LiveAndBackDebug liveAndBackDebug, String interactId, String ex, int isForce, boolean isAnswer, long reqTime, String errMsg, String courseWareIframeUrl) {
        // Passes exactly the same arguments as the deprecated overload below, so the two behave
        // the same; isResubmit is false here as well.
        return snoSubmit(liveAndBackDebug, interactId, ex, reqTime, isForce, isAnswer, false, errMsg, courseWareIframeUrl);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static ConcurrentHashMap<String, String> snoSubmit(LiveAndBackDebug liveAndBackDebug, String interactId, String ex, int isForce, boolean isAnswer, long reqTime, String errMsg, String courseWareIframeUrl) {
        return snoSubmit(liveAndBackDebug, interactId, ex, reqTime, isForce, isAnswer, false, errMsg, courseWareIframeUrl);
    }

    /**
     * 选择题答题结果接收
     */
    public static void snoReceiveResult(LiveAndBackDebug liveAndBackDebug, String interactId) {
        // The 100.4 receive record is sent as a page view through liveLogShow.
        String sno = "100.4";
        String table = "1";
        String type = "receive";
        liveLogShow(liveAndBackDebug, mEventType, sno, table, type, interactId);
    }

    /**
     * 点击事件上报
     */
    public static void snoClick(LiveAndBackDebug liveAndBackDebug, String interactId, String status) {
        // Sends sno 100.5 with the caller's status value stored as given.
        if (liveAndBackDebug != null) {
            StableLogHashMap hashMap = new StableLogHashMap("click");
            hashMap.addSno("100.5").addStable("1").addUseMemMb();
            hashMap.addInteractionId(interactId);
            hashMap.put("status", status);
            liveAndBackDebug.umsAgentDebugInter(mEventType, hashMap.getData());
        }
    }

    /**
     * 选择题关闭的时候的上报
     */
    public static void snoClose(LiveAndBackDebug liveAndBackDebug, String interactId, String status) {
        if (liveAndBackDebug != null) {
            // Uses the fixed "student_liveroom" event with sno 199 and stable "2" rather than
            // mEventType, so snoStart has no effect on it. It omits the memory field and puts
            // status straight into "ex" instead of going through addEx.
            StableLogHashMap hashMap = new StableLogHashMap("closebutton");
            hashMap.addSno("199").addStable("2");
            hashMap.addInteractionId(interactId);
            hashMap.put("ex", status);
            liveAndBackDebug.umsAgentDebugInter("student_liveroom", hashMap.getData());
        }
    }

    /**
     * 选择题结束信令判断
     */
    public static void snoEnd(LiveAndBackDebug liveAndBackDebug, String interactId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap hashMap = new StableLogHashMap("end");
            // Marks the end signal with sno 102.1 and a fixed ex of "Y".
            hashMap.addSno("102.1").addStable("1").addUseMemMb();
            hashMap.addInteractionId(interactId);
            hashMap.addEx("Y");
            liveAndBackDebug.umsAgentDebugInter(mEventType, hashMap.getData());
        }
    }

    /**
     * 选择题结束后的展示
     */
    public static void snoEndShow(LiveAndBackDebug liveAndBackDebug, String interactId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap hashMap = new StableLogHashMap("show");
            hashMap.addSno("102.2").addStable("1").addUseMemMb();
            hashMap.addInteractionId(interactId);
            hashMap.addEx("Y");
            // Unlike snoEnd, this goes out as a page view, with the same sno 102.2 that
            // snoShow(..., false, ...) uses.
            liveAndBackDebug.umsAgentDebugPv(mEventType, hashMap.getData());
        }
    }

    /**
     * 选择题用户点击点赞
     */
    public static void snoPraise(LiveAndBackDebug liveAndBackDebug, String interactId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap hashMap = new StableLogHashMap("praise");
            // The praise record carries no memory field, unlike most records here.
            hashMap.addSno("101.1").addStable("1");
            hashMap.addInteractionId(interactId);
            hashMap.addEx("Y");
            liveAndBackDebug.umsAgentDebugInter(mEventType, hashMap.getData());
        }
    }

    /**
     * 弹窗上报
     */
    public static void snoPopup(LiveAndBackDebug mLiveAndBackDebug, String interactId, boolean isLocal, boolean getQuestionSucceed, String errmsg) {
        if (mLiveAndBackDebug != null) {
            StableLogHashMap hashMap = new StableLogHashMap("popup");
            hashMap.addSno("2.1").addStable("1").addUseMemMb();
            hashMap.put("isLocal", isLocal ? "1" : "0");
            hashMap.addInteractionId(interactId);
            // Uses the boolean overload of addEx, so the question-fetch result is encoded by
            // StableLogHashMap rather than passed as a string.
            hashMap.addEx(getQuestionSucceed);
            hashMap.put("errMsg", errmsg);
            mLiveAndBackDebug.umsAgentDebugInter(mEventType, hashMap.getData());
        }
    }

    /**
     * 题目开始加载
     */
    public static void snoLoading(LiveAndBackDebug liveAndBackDebug, String interactId, int pageIndex, int templateId, String pageId, String courseWareIframeUrl) {

        if (liveAndBackDebug != null) {
            // Reads the last CPU sample kept by XesMonitor. appCpuRatio is scaled by 100 and
            // printed with one decimal, e.g. 0.256 becomes "25.6". Locale.US forces '.' as the
            // decimal separator, and the value is "" when no sample exists yet.
            CpuInfo sLastCpuInfo = XesMonitor.sLastCpuInfo;
            String cpuuseage = sLastCpuInfo != null ? String.format(Locale.US, "%.1f", sLastCpuInfo.appCpuRatio * 100.0)
                    : "";
            StableLogHashMap hashMap = new StableLogHashMap("loading");
            hashMap.addSno("2.2").addStable("1").addUseMemMb();
            hashMap.addInteractionId(interactId);
            hashMap.put("pageIndex", String.valueOf(pageIndex));
            hashMap.put("templateId", String.valueOf(templateId));
            hashMap.put("cpuuseage", cpuuseage);
            // String.valueOf turns a null pageId into the text "null" rather than leaving the
            // field empty.
            hashMap.put("pageId", String.valueOf(pageId));
            hashMap.put("url", courseWareIframeUrl);
            liveAndBackDebug.umsAgentDebugInter(mEventType, hashMap.getData());
        }
    }

    /**
     * 题目加载完成
     */
    public static void snoLoad(LiveAndBackDebug liveAndBackDebug, String interactId, String ex, boolean isPreload,
                               String resourceNum, String unResourceNum, long loadTime, String errInfo, int pageIndex, int templateId, String pageId, String courseWareIframeUrl) {
        if (liveAndBackDebug != null) {
            CpuInfo sLastCpuInfo = XesMonitor.sLastCpuInfo;
            String cpuuseage = sLastCpuInfo != null ? String.format(Locale.US, "%.1f", sLastCpuInfo.appCpuRatio * 100.0)
                    : "";
            StableLogHashMap hashMap = new StableLogHashMap("loaded");
            hashMap.addSno("2.3").addStable("1").addUseMemMb();
            hashMap.addInteractionId(interactId);
            hashMap.addEx(ex);
            hashMap.put("isPreload", isPreload ? "1" : "0");
            hashMap.put("resourceNum", resourceNum);
            hashMap.put("unResourceNum", unResourceNum);
            hashMap.put("loadTime", String.valueOf(loadTime));
            hashMap.put("cpuuseage", cpuuseage);
            hashMap.put("errInfo", errInfo);
            hashMap.put("pageIndex", String.valueOf(pageIndex));
            hashMap.put("templateId", String.valueOf(templateId));
            hashMap.put("pageId", String.valueOf(pageId));
            hashMap.put("url", courseWareIframeUrl);
            liveAndBackDebug.umsAgentDebugInter(mEventType, hashMap.getData());
            // A successful report also sends the 100.2 show record, so one call logs 2.3 and then
            // 100.2, but only when a reporter is present.
            snoShow(liveAndBackDebug, interactId);
        }
        // Screenshot kind 0 marks a finished load; it is posted even when the reporter is null.
        EventBus.getDefault().post(new InteractionScreenShotEvent(0, interactId, courseWareIframeUrl, mEventType));
    }

    /**
     * 课件日志上报
     */
    public static void snoCoursewarelog(LiveAndBackDebug liveAndBackDebug, String interactId, String data, int logIndex, int templateId, String pageId, String courseWareIframeUrl) {
        if (liveAndBackDebug != null) {
            // Any exception thrown while building or sending the record is caught here, and its
            // stack trace is printed only when AppConfig.DEBUG is set.
            try {
                StableLogHashMap hashMap = new StableLogHashMap("coursewarelog");
                hashMap.addSno("2.4").addStable("1");
                hashMap.addInteractionId(interactId);
                // The raw courseware log text is stored under "cdata" without being checked.
                hashMap.put("cdata", data);
                hashMap.put("logIndex", String.valueOf(logIndex));
                hashMap.put("templateId", String.valueOf(templateId));
                hashMap.put("pageId", String.valueOf(pageId));
                hashMap.put("url", courseWareIframeUrl);
                liveAndBackDebug.umsAgentDebugInter(mEventType, hashMap.getData());
            } catch (Exception e) {
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 提交选项（选择题，判断题）
     */
    public static void snoCommit(LiveAndBackDebug liveAndBackDebug, String interactId, long answertime) {
        if (liveAndBackDebug != null) {
            StableLogHashMap hashMap = new StableLogHashMap("commit");
            // Commit records use stable level "2", not "1".
            hashMap.addSno("4.1").addStable("2").addUseMemMb();
            hashMap.addInteractionId(interactId);
            hashMap.addEx("Y");
            hashMap.put("answertime", String.valueOf(answertime));
            hashMap.put("answerType", "click");
            liveAndBackDebug.umsAgentDebugInter(mEventType, hashMap.getData());
        }
    }

    /**
     * Sends the 4.2 request record through liveLogInteractive, which also adds the isForce flag
     * and the current suspend state.
     */
    public static void snoSubmitRequest(LiveAndBackDebug liveAndBackDebug, String interactId, int isForce) {
        String sno = "4.2";
        String table = "2";
        String type = "request";
        liveLogInteractive(liveAndBackDebug, mEventType, sno, table, type, interactId, isForce);
    }


    /**
     * Generic page-view record: it holds only type, memory, sno, stable level and interaction id,
     * under the eventId the caller passes in.
     */
    public static void liveLogShow(LiveAndBackDebug mLiveAndBackDebug, String eventId, String sno, String stable, String type, String interactId) {
        if (mLiveAndBackDebug != null) {
            StableLogHashMap hashMap = new StableLogHashMap(type).addUseMemMb();
            hashMap.addSno(sno).addStable(stable);
            hashMap.addInteractionId(interactId);
            mLiveAndBackDebug.umsAgentDebugPv(eventId, hashMap.getData());
        }
    }


    /**
     * Generic interaction record that adds isForce as a number and suspend as "1"/"0" from
     * UserOnlineBllOld.isSuspend() at the moment of the call.
     */
    public static void liveLogInteractive(LiveAndBackDebug mLiveAndBackDebug, String eventId, String sno, String stable, String type, String interactId, int isForce) {
        if (mLiveAndBackDebug != null) {
            StableLogHashMap hashMap = new StableLogHashMap(type);
            hashMap.addSno(sno).addStable(stable).addUseMemMb();
            hashMap.addInteractionId(interactId);
            hashMap.put("isForce", String.valueOf(isForce));
            hashMap.put("suspend", UserOnlineBllOld.isSuspend() ? "1" : "0");
            mLiveAndBackDebug.umsAgentDebugInter(eventId, hashMap.getData());
        }
    }

	/*--------------------------------------预加载打点上报相关方法--------------------------------------*/
    public static void livePreLog(LiveAndBackDebug liveAndBackDebug, String interactId, String type, String time) {
    }

    public static void livePreLogEntity(LiveAndBackDebug liveAndBackDebug, String interactId, String type, String entityJson) {
    }


    /**
     * 打点上报用户预加载题目开始展示
     */
    public static void PreloadShow(LiveAndBackDebug liveAndBackDebug, String packageId, String Url) {
        // The three preload records share the type "pretime" and differ only in sno (79.1, 79.2,
        // 79.3). They always use the default event type, so snoStart does not affect them, and
        // they are keyed by packageId and Url with no interaction id.
        if (liveAndBackDebug != null) {
            StableLogHashMap hashMap = new StableLogHashMap("pretime");
            hashMap.addSno("79.1").addStable("1").addUseMemMb();
            hashMap.put("Url", Url);
            hashMap.put("packageId", packageId);
            liveAndBackDebug.umsAgentDebugInter(BusinessLogConfig.LIVE_BUSINESS_FUTURE_COURSE_WARE, hashMap.getData());
        }
    }

    /**
     * 打点上报用户预加载题目结束
     */
    public static void PreloadComplete(LiveAndBackDebug liveAndBackDebug, String packageId, String Url) {
        // Sno 79.2 marks the end of the preload started by the 79.1 record.
        if (liveAndBackDebug != null) {
            StableLogHashMap hashMap = new StableLogHashMap("pretime");
            hashMap.addSno("79.2").addStable("1").addUseMemMb();
            hashMap.put("Url", Url);
            hashMap.put("packageId", packageId);
            liveAndBackDebug.umsAgentDebugInter(BusinessLogConfig.LIVE_BUSINESS_FUTURE_COURSE_WARE, hashMap.getData());
        }
    }

    /**
     * 打点上报用户预加载题目目标Log
     */
    public static void PreloadTarget(LiveAndBackDebug liveAndBackDebug, String packageId, String Url) {
        // Sno 79.3 reports the preload target with the same fields as 79.1 and 79.2.
        if (liveAndBackDebug != null) {
            StableLogHashMap hashMap = new StableLogHashMap("pretime");
            hashMap.addSno("79.3").addStable("1").addUseMemMb();
            hashMap.put("Url", Url);
            hashMap.put("packageId", packageId);
            liveAndBackDebug.umsAgentDebugInter(BusinessLogConfig.LIVE_BUSINESS_FUTURE_COURSE_WARE, hashMap.getData());
        }
    }


    /**
     * Future打点
     *
     * @param isShow true=展示(100.2),false=结束展示(102.2)
     */
    public static void snoShow(LiveAndBackDebug liveAndBackDebug, String interactId, boolean isShow, String ex, String answerDescribe) {
        // One method covers both the show record (100.2) and the end-of-question show record
        // (102.2). Unlike snoEndShow, which always sets ex to "Y", this one adds ex and
        // answerDescribe only when they are non-empty.
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show").addUseMemMb();
            logHashMap.addSno(isShow ? "100.2" : "102.2").addStable("1").addInteractionId(interactId);
            if (!TextUtils.isEmpty(ex)) {
                logHashMap.put("ex", ex);
            }
            if (!TextUtils.isEmpty(answerDescribe)) {
                logHashMap.put("answerDescribe", answerDescribe);
            }
            liveAndBackDebug.umsAgentDebugPv(mEventType, logHashMap.getData());
        }
    }

    /**
     * 题目加载完成
     */
    public static void snoLoad(LiveAndBackDebug liveAndBackDebug, String interactId, boolean isPreload, long loadTime, String courseWareIframeUrl) {
        // A lighter loaded record: ex is fixed to "Y", errInfo is empty and pageIndex is 0. It has
        // no memory, CPU, template, resource or pageId fields, and unlike the longer overload it
        // does not call snoShow afterwards.
        if (liveAndBackDebug != null) {
            StableLogHashMap hashMap = new StableLogHashMap("loaded");
            hashMap.addSno("2.3").addStable("1");
            hashMap.addInteractionId(interactId);
            hashMap.addEx("Y");
            hashMap.put("isPreload", isPreload ? "1" : "0");
            hashMap.put("loadTime", String.valueOf(loadTime));
            hashMap.put("errInfo", "");
            hashMap.put("pageIndex", String.valueOf(0));
            hashMap.put("url", courseWareIframeUrl);
            liveAndBackDebug.umsAgentDebugInter(mEventType, hashMap.getData());
        }
        EventBus.getDefault().post(new InteractionScreenShotEvent(0, interactId, courseWareIframeUrl, mEventType));
    }

    /**
     * 选择题提交
     */
    public static ConcurrentHashMap<String, String> snoSubmit(LiveAndBackDebug liveAndBackDebug, String interactId, String ex,
                                                             long reqTime, boolean isResubmit, String errMsg, int isForce, boolean isAnswer) {
        // Follows the same rule as the private snoSubmit (kind 2 only for a forced answer,
        // otherwise 3), but the screenshot event gets an empty URL, and the record below has no
        // url field.
        if (isForce == 1 && isAnswer) {
            EventBus.getDefault().post(new InteractionScreenShotEvent(2, interactId, "", mEventType));
        } else {
            EventBus.getDefault().post(new InteractionScreenShotEvent(3, interactId, "", mEventType));
        }
        if (liveAndBackDebug != null) {
            StableLogHashMap hashMap = new StableLogHashMap("submit").addUseMemMb();
            hashMap.addSno("100.3").addStable("1").addInteractionId(interactId).addEx(ex);
            hashMap.put("reqTime", String.valueOf(reqTime));
            hashMap.put("isResubmit", isResubmit ? "1" : "0");
            hashMap.put("errMsg", errMsg);
            hashMap.put("suspend", UserOnlineBllOld.isSuspend() ? "1" : "0");
            hashMap.put("isForce", String.valueOf(isForce));
            hashMap.put("isAnswer", isAnswer ? "1" : "0");
            // 返回日志数据的副本
            ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>(hashMap.getData());
            liveAndBackDebug.umsAgentDebugInter(mEventType, hashMap.getData());
            return map;
        }
        return new ConcurrentHashMap<>();
    }

    /**
     * 提交选项（选择题，判断题）
     */
    public static void snoCommit(LiveAndBackDebug liveAndBackDebug, String interactId, long answertime, boolean forceSubmit) {
        if (liveAndBackDebug != null) {
            StableLogHashMap hashMap = new StableLogHashMap("commit").addUseMemMb();
            hashMap.addSno("4.1").addStable("2");
            hashMap.addInteractionId(interactId);
            hashMap.addEx("Y");
            hashMap.put("answertime", String.valueOf(answertime));
            hashMap.put("answerType", "click");
            // forceSubmit is written as "true" or "false", not as the "1"/"0" used for the other
            // flags in this class.
            hashMap.put("forceSubmit", String.valueOf(forceSubmit));
            liveAndBackDebug.umsAgentDebugInter(mEventType, hashMap.getData());
        }
    }
}
