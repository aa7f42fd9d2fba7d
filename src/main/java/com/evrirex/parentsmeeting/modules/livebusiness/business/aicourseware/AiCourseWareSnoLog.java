/*
 * Builds and sends the analytics records for the AI courseware flow in live and playback rooms.
 * Each public method takes a LiveAndBackDebug sink and does nothing when it is null. Otherwise it
 * builds a StableLogHashMap under a log type, tags it with an sno code, a stable value and the
 * interaction id, and adds event-specific fields. It then passes the map's data to either
 * umsAgentDebugInter or umsAgentDebugPv. Several methods delegate to the shared helpers
 * liveLogShow (PV channel) and liveLogInteractive (interaction channel), and every record except
 * snoClose goes to the AI courseware event id.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware;

import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.util.concurrent.ConcurrentHashMap;

public class AiCourseWareSnoLog {

    /**
     * 100.1互动广播掉用SNO 互动ID
     *
     * @param liveAndBackDebug
     * @param interactId
     */
    public static void snoReceive(LiveAndBackDebug liveAndBackDebug, String interactId, String type) {
        // A null sink skips logging silently instead of failing, which lets callers pass whatever
        // debug object they hold.
        if(liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addSno("100.1").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(interactId);
            // signalType records which path delivered the publish: the live driver passes "notice"
            // or "topic", and the playback driver passes an empty string.
            logHashMap.put("signalType", type);
            liveAndBackDebug.umsAgentDebugInter(BusinessLogConfig.LIVE_BUSINESS_AI_COURSE_WARE, logHashMap.getData());
        }
    }

    /**
     * 100.2领课件发起渲染Show
     *
     * @param liveAndBackDebug
     * @param interactId
     */
    public static void snoShow(LiveAndBackDebug liveAndBackDebug, String interactId) {
        // Goes through the PV channel, whereas snoReceive and snoSubmit use the interaction
        // channel.
        liveLogShow(liveAndBackDebug, BusinessLogConfig.LIVE_BUSINESS_AI_COURSE_WARE, "100.2",
                "1", "show", interactId);
    }

    /**
     * 100.3提交答案
     *
     * @param liveAndBackDebug
     * @param interactId
     */
    public static ConcurrentHashMap<String, String> snoSubmit(LiveAndBackDebug liveAndBackDebug, String interactId, String ex,
                                                              long reqTime, boolean isResubmit) {
        // Starts empty, so a null sink returns an empty map rather than null.
        ConcurrentHashMap<String, String> stringStringConcurrentHashMap = new ConcurrentHashMap<>();
        if(liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("submit");
            logHashMap.addSno("100.3").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(interactId);
            logHashMap.addEx(ex);
            logHashMap.put("reqTime", String.valueOf(reqTime));
            // Booleans are encoded as "1"/"0" strings, the same as isLocal and isPreload elsewhere
            // in this class.
            logHashMap.put("isResubmit", isResubmit ? "1" : "0");
            // Returns a separate ConcurrentHashMap holding the same entries that were logged, so
            // the caller gets the submit fields without touching the log map.
            stringStringConcurrentHashMap = new ConcurrentHashMap(logHashMap.getData());
            liveAndBackDebug.umsAgentDebugInter(BusinessLogConfig.LIVE_BUSINESS_AI_COURSE_WARE, logHashMap.getData());
        }
        return stringStringConcurrentHashMap;
    }

    /**
     * 100.4服务器返回结果
     *
     * @param liveAndBackDebug
     * @param interactId
     */
    public static void snoResult(LiveAndBackDebug liveAndBackDebug, String interactId) {
        liveLogShow(liveAndBackDebug, BusinessLogConfig.LIVE_BUSINESS_AI_COURSE_WARE, "100.4",
                "1", "receive", interactId);
    }

    /**
     * 102.1 收锁屏或者切换另外的课件 打点
     *
     * @param liveAndBackDebug
     * @param interactId
     */
    public static void snoEnd(LiveAndBackDebug liveAndBackDebug, String interactId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("end");
            logHashMap.addSno("102.1").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(interactId);
            liveAndBackDebug.umsAgentDebugInter(BusinessLogConfig.LIVE_BUSINESS_AI_COURSE_WARE,
                    logHashMap.getData());
        }
    }

    /**
     * 102.2 收锁屏或者切换另外的课件 Show
     *
     * @param liveAndBackDebug
     * @param interactId
     */
    public static void snoEndShow(LiveAndBackDebug liveAndBackDebug, String interactId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addSno("102.2").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(interactId);
            // The end pair is split across channels: snoEnd sends 102.1 on the interaction
            // channel, and this sends 102.2 on the PV channel.
            liveAndBackDebug.umsAgentDebugPv(BusinessLogConfig.LIVE_BUSINESS_AI_COURSE_WARE, logHashMap.getData());
        }
    }

    /**
     * 弹出课件
     *
     * @param liveAndBackDebug
     * @param interactId
     */
    public static void snoPopup(LiveAndBackDebug liveAndBackDebug, String interactId, boolean isLocal) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("popup");
            // Belongs to the 2.x series (popup 2.1, loading 2.2, loaded 2.3), which is separate
            // from the 100.x/102.x series.
            logHashMap.addSno("2.1").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(interactId);
            logHashMap.put("isLocal", isLocal ? "1" : "0");
            liveAndBackDebug.umsAgentDebugInter(BusinessLogConfig.LIVE_BUSINESS_AI_COURSE_WARE, logHashMap.getData());
        }
    }

    /**
     * Sends sno 2.2 through the interaction helper with stable "1" and no extra fields.
     */
    public static void snoLoading(LiveAndBackDebug liveAndBackDebug, String interactId) {
        liveLogInteractive(liveAndBackDebug, BusinessLogConfig.LIVE_BUSINESS_AI_COURSE_WARE, "2.2",
                "1", "loading", interactId);
    }

    /**
     * 加载AI课件
     *
     * @param liveAndBackDebug
     * @param interactId
     * @param isPreload
     * @param loadTime
     * @param errInfo
     */
    public static void snoLoad(LiveAndBackDebug liveAndBackDebug, String interactId, boolean isPreload, long loadTime,
                               String errInfo) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("loaded");
            logHashMap.addSno("2.3").addStable("1");
            logHashMap.addInteractionId(interactId).addUseMemMb();
            // ex is always "Y" here, whether or not errInfo reports a failure.
            logHashMap.addEx("Y");
            logHashMap.put("isPreload", isPreload ? "1" : "0");
            logHashMap.put("loadTime", String.valueOf(loadTime));
            logHashMap.put("errInfo", errInfo);
            liveAndBackDebug.umsAgentDebugInter(BusinessLogConfig.LIVE_BUSINESS_AI_COURSE_WARE,
                    logHashMap.getData());
            // Every load record is followed by a 100.2 show PV, so one snoLoad call emits two
            // records: 2.3 first, then 100.2.
            snoShow(liveAndBackDebug, interactId);
        }
    }

    public static void snoCommit(LiveAndBackDebug liveAndBackDebug, String interactId, long answertime) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("commit");
            // Uses stable "2", like snoSubmitRequest and snoClose, while most other records use
            // "1".
            logHashMap.addSno("4.1").addStable("2").addUseMemMb();
            logHashMap.addInteractionId(interactId);
            logHashMap.addEx("Y");
            logHashMap.put("answertime", String.valueOf(answertime));
            // answerType is fixed to "click", so this method does not distinguish any other answer
            // source.
            logHashMap.put("answerType", "click");
            liveAndBackDebug.umsAgentDebugInter(BusinessLogConfig.LIVE_BUSINESS_AI_COURSE_WARE,
                    logHashMap.getData());
        }
    }

    public static void snoSubmitRequest(LiveAndBackDebug liveAndBackDebug, String interactId) {
        liveLogInteractive(liveAndBackDebug, BusinessLogConfig.LIVE_BUSINESS_AI_COURSE_WARE,
                "4.2", "2", "request", interactId);
    }

    public static void snoScore(LiveAndBackDebug liveAndBackDebug, String interactId) {
        liveLogInteractive(liveAndBackDebug, BusinessLogConfig.LIVE_BUSINESS_AI_COURSE_WARE,
                "4.3", "1", "score", interactId);
    }

    /**
     * Shared PV-channel helper: the table argument becomes the stable value and logType becomes
     * the map's log type.
     */
    public static void liveLogShow(LiveAndBackDebug mLiveAndBackDebug, String eventId, String sno, String table,
                                   String logType,
                                   String interactId) {
        if (mLiveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap(logType);
            logHashMap.addSno(sno).addStable(table).addUseMemMb();
            logHashMap.addInteractionId(interactId);
            mLiveAndBackDebug.umsAgentDebugPv(eventId, logHashMap.getData());
        }
    }

    /**
     * Same field layout as liveLogShow, but it sends on the interaction channel.
     */
    public static void liveLogInteractive(LiveAndBackDebug mLiveAndBackDebug, String eventId, String sno,
                                          String table, String type, String interactId) {
        if (mLiveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap(type);
            logHashMap.addSno(sno).addStable(table).addUseMemMb();
            logHashMap.addInteractionId(interactId);
            mLiveAndBackDebug.umsAgentDebugInter(eventId, logHashMap.getData());
        }
    }

    /**
     * 关闭课件
     *
     * @param liveAndBackDebug
     * @param interactId
     * @param status
     */
    public static void snoClose(LiveAndBackDebug liveAndBackDebug, String interactId, String status) {
        if(liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("closebutton");
            // Unlike the other records, this one carries no memory-use field and is sent under the
            // "student_liveroom" event id instead of the AI courseware one.
            logHashMap.addSno("199").addStable("2");
            logHashMap.addInteractionId(interactId);
            logHashMap.put("status", status);
            liveAndBackDebug.umsAgentDebugInter("student_liveroom", logHashMap.getData());
        }
    }
}
