/*
 * Static helpers that log the stages of a teaching interaction, such as start, loading, display,
 * submission, result and end, as sno entries. Each helper returns without logging when the logger
 * is null. Otherwise it builds a StableLogHashMap with an action name, an sno code, the
 * interaction ID and fields for that stage, and passes its data to log2SnoClick or log2SnoPv. Most
 * helpers log under the shared static mEventType, which snoStart replaces with any non-empty event
 * type, so entries logged before snoStart carry the default or an earlier value. liveLogShow and
 * liveLogInteractive take the event type as a parameter instead.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction;

import android.text.TextUtils;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.util.MapCloneUtils;

import java.util.concurrent.ConcurrentHashMap;

public class TeachInteractionSnoLog {
    /**
     * Static and mutable: it keeps the last non-empty event type given to snoStart, even across
     * interactions.
     */
    public static String mEventType = GroupClassConfig.LIVE_BUSINESS_3V3_GROUP_GAME;

    public static void snoStart(ILiveLogger dlLogger, String interactionID, String signaltype, String pagetype, boolean isFluent, String eventtype) {
        if (dlLogger != null) {
            // An empty or null eventtype leaves the previous value in place instead of clearing
            // it.
            if (!TextUtils.isEmpty(eventtype)) {
                mEventType = eventtype;
            }
            StableLogHashMap start = new StableLogHashMap("start");
            start.addSno("100.1");
            start.addInteractionId(interactionID);
            start.put("signalType", signaltype);
            start.put("isfluent", String.valueOf(isFluent));
            start.put("pageType", pagetype);
            dlLogger.log2SnoClick(mEventType, start.getData());
        }
    }


    /**
     * Logs a show entry as a pv with sno 100.2 and stable 1 through liveLogShow; snoLoad also
     * calls it, so every loaded entry is followed by this one.
     */
    public static void snoShow(ILiveLogger dlLogger, String interactionID) {
        liveLogShow(dlLogger, mEventType, "100.2", "1", "show", interactionID);

    }

    public static ConcurrentHashMap snoSubmit(ILiveLogger dlLogger, String interactionID, String quesionId, long commitTime, boolean isHistory) {
        if (dlLogger != null) {
            StableLogHashMap submit = new StableLogHashMap("submit");
            submit.addSno("100.3").addStable("1");
            submit.addInteractionId(interactionID);
            submit.addEx(quesionId);
            submit.put("reqTime", String.valueOf(commitTime));
            // For example, isHistory true gives "1" and false gives "0".
            submit.put("isResubmit", String.valueOf(!isHistory ? "0" : "1"));
            // The returned map comes from MapCloneUtils.mapClone of the data, taken before
            // logging; with a null logger an empty map is returned and nothing is logged.
            ConcurrentHashMap<String, String> logData = MapCloneUtils.mapClone(submit.getData());
            dlLogger.log2SnoClick(mEventType, submit.getData());
            return logData;
        } else {
            return new ConcurrentHashMap();
        }
    }

    public static void snoReceiveResult(ILiveLogger dlLogger, String interactionID, String gamemode) {
        if (dlLogger != null) {
            StableLogHashMap receive = new StableLogHashMap("receive");
            receive.addSno("100.4").addStable("1");
            receive.addInteractionId(interactionID);
            receive.put("gamemode", gamemode);
            // Receiving the result is logged as a pv, like the show entries, while start, submit
            // and end are logged as clicks.
            dlLogger.log2SnoPv(mEventType, receive.getData());
        }
    }

    public static void snoEnd(ILiveLogger dlLogger, String interactionID) {
        if (dlLogger != null) {
            StableLogHashMap endHashMap = new StableLogHashMap("end");
            endHashMap.addSno("102.1").addStable("1");
            endHashMap.addInteractionId(interactionID);
            endHashMap.addEx("Y");
            dlLogger.log2SnoClick(mEventType, endHashMap.getData());
        }
    }

    /**
     * Logs sno 102.2 as a pv under action show, where snoEnd logs 102.1 as a click under action
     * end.
     */
    public static void snoEndShow(ILiveLogger dlLogger, String interactionID) {
        if (dlLogger != null) {
            StableLogHashMap end = new StableLogHashMap("show");
            end.addSno("102.2").addStable("1");
            end.addInteractionId(interactionID);
            end.addEx("Y");
            dlLogger.log2SnoPv(mEventType, end.getData());
        }
    }

    public static void snoPopup(ILiveLogger dlLogger, String interactionID, boolean isLocal, boolean isLoadSuccess, String msg) {
        if (dlLogger != null) {
            StableLogHashMap popup = new StableLogHashMap("popup");
            // No stable value is added here, unlike most helpers in this class.
            popup.addSno("2.1");
            popup.addInteractionId(interactionID);
            // isLocal becomes "1" or "0", isLoadSuccess goes to addEx as a boolean, and msg is put
            // without any emptiness check.
            popup.put("isLocal", isLocal ? "1" : "0");
            popup.addEx(isLoadSuccess);//加载成功
            popup.put("errMsg", msg);//error
            dlLogger.log2SnoClick(mEventType, popup.getData());
        }
    }

    public static void snoLoading(ILiveLogger dlLogger, String interactionID) {
        if (dlLogger != null) {
            StableLogHashMap loading = new StableLogHashMap("loading");
            loading.addSno("2.2").addStable("1");
            loading.addInteractionId(interactionID);
            dlLogger.log2SnoClick(mEventType, loading.getData());
        }
    }

    public static void snoLoad(ILiveLogger dlLogger, String interactionID, boolean isPreload, long loadTime, String errorInfo) {
        if (dlLogger != null) {
            StableLogHashMap load = new StableLogHashMap("loaded");
            load.addSno("2.3").addStable("1");
            load.addInteractionId(interactionID);
            load.addEx("Y");
            // isPreload becomes "1" or "0", and loadTime is written as its decimal string, so 1500
            // becomes "1500".
            load.put("isPreload", !isPreload ? "0" : "1");
            load.put("loadTime", String.valueOf(loadTime));
            load.put("errInfo", errorInfo);
            dlLogger.log2SnoClick(mEventType, load.getData());
            // Adds the follow-up show entry under the same event type, so one snoLoad call
            // produces two log entries.
            snoShow(dlLogger, interactionID);
        }
    }

    public static void snoCommit(ILiveLogger dlLogger, String interactionID, String gameMode, String preCourseId, String unique, long allTime) {
        if (dlLogger != null) {
            StableLogHashMap commit = new StableLogHashMap("commit");
            // Commit and request entries use stable 2, where the other stages in this class use 1.
            commit.addSno("4.1").addStable("2");
            commit.addInteractionId(interactionID);
            commit.put("gamemode", gameMode);//答题模式
            commit.put("pkid", preCourseId);
            commit.put("groupid", unique);
            commit.put("answertime", String.valueOf(allTime));//总答题时间
            dlLogger.log2SnoClick(mEventType, commit.getData());
        }
    }

    public static void snoSubmitRequest(ILiveLogger dlLogger, String interactionID) {
        if (dlLogger != null) {
            StableLogHashMap request = new StableLogHashMap("request");
            request.addSno("4.2").addStable("2");
            request.addInteractionId(interactionID);
            dlLogger.log2SnoClick(mEventType, request.getData());
        }
    }

    /**
     * 上报 show 日志
     *
     * @param eventType
     * @param sno
     * @param stable
     * @param showType
     * @param interactionID
     */
    public static void liveLogShow(ILiveLogger dlLogger, String eventType, String sno, String stable, String showType, String interactionID) {
        // Unlike snoShow, the caller chooses eventType, sno and stable here, so an entry can be
        // logged under a type other than mEventType.
        if (dlLogger != null) {
            StableLogHashMap showType1 = new StableLogHashMap(showType);
            showType1.addSno(sno).addStable(stable);
            showType1.addInteractionId(interactionID);
            dlLogger.log2SnoPv(eventType, showType1.getData());
        }
    }

    /**
     * 上报点击日志
     *
     * @param eventType
     * @param sno
     * @param clickType    点击名称
     * @param interactionID
     */
    public static void liveLogInteractive(ILiveLogger dlLogger, String eventType, String sno, String clickType, String interactionID) {
        // Logged as a click with no stable value; clickType becomes the entry's action name.
        if (dlLogger != null) {
            StableLogHashMap clickCamera = new StableLogHashMap(clickType);
            clickCamera.addSno(sno);
            clickCamera.addInteractionId(interactionID);
            dlLogger.log2SnoClick(eventType, clickCamera.getData());
        }
    }
}
