/*
 * Static helpers that report the stages of a big-question interaction to an ILiveLogger. Most
 * methods build a StableLogHashMap named for the stage and tag it with the interaction id, a fixed
 * sno code and a stable flag. They then send it through log2SnoClick or log2SnoPv under the tag
 * the caller passes. Both submit and loaded also raise an InteractionNoticeBridge screenshot
 * notice. The only state is the public event-type string that BigQuestionAnswerBasePager copies
 * into saved answer state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion;

import com.evrirex.base.live.framework.live.LiveActivity;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.util.MapCloneUtils;

import java.util.concurrent.ConcurrentHashMap;

public class  BigQuestionLog {

    /**
     * Public and not final, so any code can reassign it; BigQuestionAnswerBasePager reads it on
     * each save, so a change affects every answer state saved afterwards.
     */
    public static String BIGQUESTIONEVENTTYPE = "live_platformDot";

    /**
     * Click entry that also carries the caller's signal type; a null logger skips logging, and an
     * exception from building or sending the entry is printed rather than thrown.
     */
    public static void start(ILiveLogger mDLog, String interactionId, String type, String loglive){
        if (mDLog != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
                stableLogHashMap.addInteractionId(interactionId);
                stableLogHashMap.addSno("100.1").addUseMemMb();
                stableLogHashMap.put("signalType", type);
                stableLogHashMap.addStable("1");
                mDLog.log2SnoClick(loglive, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Page-view entry sent through log2SnoPv rather than log2SnoClick, with no fields beyond the
     * common ones.
     */
    public static void show(ILiveLogger mDLog, String interactionId, String loglive){
        if (mDLog != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
                stableLogHashMap.addInteractionId(interactionId);
                stableLogHashMap.addSno("100.2").addUseMemMb();
                stableLogHashMap.addStable("1");
                mDLog.log2SnoPv(loglive, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Raises the screenshot notice first and regardless of the logger, then records the outcome
     * only when dLog is non-null. It returns the result of MapCloneUtils.mapClone on the entry's
     * data, taken before the entry is handed to the logger. For example, isForce 1 with isAnswer
     * false takes the first notice branch, while isForce 1 with isAnswer true, or isForce 0, takes
     * the second.
     */
    public static ConcurrentHashMap<String, String> submit(ILiveLogger dLog, String interactionId,
                                                           boolean success, String pageTag, long reqTimeSpan,
                                                           boolean isResubmit,
                                                           String errMsg, int isForce,
                                                           boolean isAnswer) {
        try {
            // forced submit without an answer is reported as a timeout, otherwise as a close
            if (isForce == 1 && !isAnswer) {
                InteractionNoticeBridge.interactionEventShotScreen(
                        BigQuestionLog.class,
                        1,
                        2,
                        62,
                        interactionId,
                        "",
                        pageTag);
            } else {
                InteractionNoticeBridge.interactionEventShotScreen(
                        BigQuestionLog.class,
                        1,
                        3,
                        62,
                        interactionId,
                        "",
                        pageTag);
            }
            if (dLog != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
                stableLogHashMap.addInteractionId(interactionId);
                stableLogHashMap.addSno("100.3").addUseMemMb();
                stableLogHashMap.addEx(success);
                stableLogHashMap.put("reqTime", String.valueOf(reqTimeSpan));
                stableLogHashMap.addStable("1");
                stableLogHashMap.put("isResubmit", isResubmit ? "1" : "0");
                stableLogHashMap.put("errMsg", errMsg);
                // Reads the static LiveActivity.isSuspend flag at call time, so the entry records
                // its value at the moment the submit is logged.
                stableLogHashMap.put("suspend", LiveActivity.isSuspend ? "1" : "0");
                stableLogHashMap.put("isForce", String.valueOf(isForce));
                stableLogHashMap.put("isAnswer", isAnswer ? "1" : "0");
                // hasRightAnswer is always logged as 1, whatever the inputs.
                stableLogHashMap.put("hasRightAnswer", "1");
                ConcurrentHashMap<String, String> data = MapCloneUtils.mapClone(stableLogHashMap.getData());
                dLog.log2SnoClick(pageTag, stableLogHashMap.getData());
                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when dLog is null or any step above threw; an empty map instead of null lets
        // callers use the result without a null check.
        return new ConcurrentHashMap<>();
    }
    /**
     * Page-view entry for the receive stage, built the same way as show.
     */
    public static void receive(ILiveLogger mDLog, String interactionId, String loglive){
        if (mDLog != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("receive");
                stableLogHashMap.addInteractionId(interactionId);
                stableLogHashMap.addSno("100.4").addUseMemMb();
                stableLogHashMap.addStable("1");
                mDLog.log2SnoPv(loglive, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Click entry under sno 102.1; unlike start it carries no signal type.
     */
    public static void end(ILiveLogger mDLog, String interactionId, String loglive){
        if (mDLog != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("end");
                stableLogHashMap.addInteractionId(interactionId);
                stableLogHashMap.addSno("102.1").addUseMemMb();
                stableLogHashMap.addStable("1");
                mDLog.log2SnoClick(loglive, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same event name as show but sno 102.2, so only the sno tells the two page-view
     * entries apart.
     */
    public static void closeShow(ILiveLogger mDLog, String interactionId, String loglive){
        if (mDLog != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
                stableLogHashMap.addInteractionId(interactionId);
                stableLogHashMap.addSno("102.2").addUseMemMb();
                stableLogHashMap.addStable("1");
                mDLog.log2SnoPv(loglive, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Logs the success flag and isLocal as 1 or 0; a null errorMessage is logged as an empty
     * string, so errMsg is always present in the entry.
     */
    public static void popup(ILiveLogger mDLog, String interactionId, String loglive, boolean isLocal, boolean isSuccess, String errorMessage){
        if (mDLog != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("popup");
                stableLogHashMap.addInteractionId(interactionId);
                stableLogHashMap.addSno("2.1").addUseMemMb();
                stableLogHashMap.addStable("1");
                stableLogHashMap.addEx(isSuccess);
                stableLogHashMap.put("isLocal", isLocal ? "1" : "0");
                stableLogHashMap.put("errMsg", errorMessage == null ? "" : errorMessage);
                mDLog.log2SnoClick(loglive, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public static void loading(ILiveLogger mDLog, String interactionId, String loglive){
        if (mDLog != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("loading");
                stableLogHashMap.addInteractionId(interactionId);
                stableLogHashMap.addSno("2.2").addUseMemMb();
                stableLogHashMap.addStable("1");
                mDLog.log2SnoClick(loglive, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Always reports isPreload 1 and loadTime 0, whatever actually happened during loading.
     */
    public static void loaded(ILiveLogger mDLog, String interactionId, String loglive){
        if (mDLog != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("loaded");
                stableLogHashMap.addInteractionId(interactionId);
                stableLogHashMap.addSno("2.3").addUseMemMb();
                stableLogHashMap.addStable("1");
                stableLogHashMap.put("isPreload", "1");
                stableLogHashMap.put("loadTime", "0");
                mDLog.log2SnoClick(loglive, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Runs even when mDLog is null and sits outside the try, so an exception from the notice
        // reaches the caller.
        InteractionNoticeBridge.interactionEventShotScreen(BigQuestionLog.class,
                1,
                0,
                62, interactionId, "", loglive);
    }
    /**
     * Click entry for the answered stage with only the common fields.
     */
    public static void answered(ILiveLogger mDLog, String interactionId, String loglive){
        if (mDLog != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("answered");
                stableLogHashMap.addInteractionId(interactionId);
                stableLogHashMap.addSno("3.1").addUseMemMb();
                stableLogHashMap.addStable("1");
                mDLog.log2SnoClick(loglive, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Builds its entry with the StableLogHashMap from the livevideo entity package instead of the
     * livebusiness one and adds no memory field; answerUseTime is logged as its decimal string, so
     * 45 becomes "45".
     */
    public static void live_sno4_1(ILiveLogger mDLog, String interactionId, String loglive, int answerUseTime){
        com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap stableLogHashMap =
                new com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap("submit");
        stableLogHashMap.addInteractionId(interactionId).addSno("4.1");
        stableLogHashMap.addStable("1");
        stableLogHashMap.put("answerTime", String.valueOf(answerUseTime));
        mDLog.log2SnoClick(loglive, stableLogHashMap.getData());
    }
    /**
     * isForce is logged as its decimal string, so 1 is sent as "1".
     */
    public static void request(ILiveLogger mDLog, String interactionId, String loglive, int isForce){
        if (mDLog != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("request");
                stableLogHashMap.addInteractionId(interactionId);
                stableLogHashMap.addSno("4.2").addUseMemMb();
                stableLogHashMap.addStable("1");
                stableLogHashMap.put("isForce", String.valueOf(isForce));
                mDLog.log2SnoClick(loglive, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Click entry under sno 101.1 with only the common fields.
     */
    public static void praise(ILiveLogger mDLog, String interactionId, String loglive){
        if (mDLog != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("praise");
                stableLogHashMap.addInteractionId(interactionId);
                stableLogHashMap.addSno("101.1").addUseMemMb();
                stableLogHashMap.addStable("1");
                mDLog.log2SnoClick(loglive, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Debug entry sent through log2SnoSys under the fixed tag BigInteractDot rather than a
     * caller-supplied tag, carrying the raw data string with no sno or stable field; a null id is
     * never passed to addInteractionId.
     */
    public static void bigQuestionDebug(ILiveLogger mRedirectDispatchLog, String intractionId, String data){
        if (mRedirectDispatchLog != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("BigQuestionDebug");
                logHashMap.put("data", data).addUseMemMb();
                if (intractionId != null) {
                    logHashMap.addInteractionId(intractionId);
                }
                mRedirectDispatchLog.log2SnoSys("BigInteractDot", logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The log tag comes from the eventType argument and status is stored as given; a null logger
     * skips logging, and with no catch here an exception while building or sending reaches the
     * caller.
     */
    public static void snoClick(ILiveLogger mLiveBll, String interactionId, String status, String eventType){
        if (mLiveBll != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
            stableLogHashMap.addSno("100.5").addStable("1");
            stableLogHashMap.addInteractionId(interactionId).addUseMemMb();
            stableLogHashMap.put("status", status);
            mLiveBll.log2SnoClick(eventType, stableLogHashMap.getData());
        }
    }

}
