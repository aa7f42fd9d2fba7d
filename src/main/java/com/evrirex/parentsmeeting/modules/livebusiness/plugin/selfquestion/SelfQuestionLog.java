/*
 * Builds and sends structured log events for the self-question interaction through an ILiveLogger,
 * with one static method for each stage, such as start, show, popup, loading, loaded, answered,
 * submit, request, praise and end. Each method creates a StableLogHashMap named after its stage,
 * tags it with the interaction id, a sno code and a stable flag of "1", adds fields for that stage
 * and hands the map's data to the logger as a click, Pv or Sys event under the caller's event
 * type. Most methods skip logging when the logger is null and print any exception instead of
 * throwing it. submit and loaded also send an InteractionNoticeBridge screenshot notice, and
 * submit returns a cloned map of the logged fields to its caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion;

import com.evrirex.base.live.framework.live.LiveActivity;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.util.MapCloneUtils;

import java.util.concurrent.ConcurrentHashMap;

public class SelfQuestionLog {
    public static String QUESTIONEVENTTYPE = "Self";

    /*启动支持自主提问功能*/
    public static void start(ILiveLogger logger, String interactId, String questionSignal, String eventType) {
        // With no logger, nothing is built or sent; an exception while building or sending is
        // printed and swallowed, so the caller's flow goes on.
        if (logger != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("start");
                logHashMap.addInteractionId(interactId);
                // The 100 series of sno codes runs through start 100.1, show 100.2, submit 100.3,
                // receive 100.4 and click 100.5, while end and closeShow use 102.1 and 102.2.
                logHashMap.addSno("100.1").addUseMemMb();
                // The caller's questionSignal is stored as the signalType field, only for this
                // start event.
                logHashMap.put("signalType", questionSignal);
                logHashMap.addStable("1");
                // Sent through log2SnoClick, unlike show, receive and closeShow, which go through
                // log2SnoPv.
                logger.log2SnoClick(eventType, logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The map is named "show", the same name closeShow uses, so only the sno (100.2 here, 102.2
     * there) tells the two events apart.
     */
    public static void show(ILiveLogger logger, String interactId, String eventType) {
        if (logger != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("show");
                logHashMap.addInteractionId(interactId);
                logHashMap.addSno("100.2").addUseMemMb();
                logHashMap.addStable("1");
                logger.log2SnoPv(eventType, logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*提交数据*/
    public static ConcurrentHashMap<String, String> submit(ILiveLogger logger, String interactId, boolean isSuccess,
                                                           String eventType, long reqTime, boolean isResubmit,
                                                           String errMsg, int isForce, boolean isAnswer) {
        // The screenshot notice is sent before the logger check, so it goes out even when the
        // logger is null. The third argument depends on both flags: for example, isForce 1 with
        // isAnswer false gives 2, while isForce 0, or isForce 1 with isAnswer true, gives 3.
        try {
            if (isForce == 1 && !isAnswer) {
                InteractionNoticeBridge.interactionEventShotScreen(SelfQuestionLog.class, 1, 2,
                        3, interactId, "", eventType);
            } else {
                InteractionNoticeBridge.interactionEventShotScreen(SelfQuestionLog.class, 1, 3,
                        3, interactId, "", eventType);
            }
            // With no logger the method falls through to return an empty map rather than null, so
            // the caller can always read the result.
            if (logger != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("submit");
                logHashMap.addInteractionId(interactId);
                logHashMap.addSno("100.3").addUseMemMb();
                logHashMap.addEx(isSuccess);
                logHashMap.put("reqTime", String.valueOf(reqTime));
                logHashMap.addStable("1");
                // Booleans are written as "1" or "0" strings, since the map holds string values.
                logHashMap.put("isResubmit", isResubmit ? "1" : "0");
                logHashMap.put("errMsg", errMsg);
                // Takes the static LiveActivity.isSuspend flag as it stands at the moment of the
                // call.
                logHashMap.put("suspend", LiveActivity.isSuspend ? "1" : "0");
                logHashMap.put("isForce", String.valueOf(isForce));
                logHashMap.put("isAnswer", isAnswer ? "1" : "0");
                // hasRightAnswer is written as "1" whatever the arguments are.
                logHashMap.put("hasRightAnswer", "1");
                // The map returned to the caller comes from MapCloneUtils.mapClone, taken from the
                // fields before the event is handed to the logger.
                ConcurrentHashMap<String, String> stringStringConcurrentHashMap =
                        MapCloneUtils.mapClone(logHashMap.getData());
                logger.log2SnoClick(eventType, logHashMap.getData());
                return stringStringConcurrentHashMap;
            }
        } catch (Exception e) {
            // Any exception here, including one thrown by the screenshot notice, ends in an empty
            // map being returned.
            e.printStackTrace();
        }
        return new ConcurrentHashMap<>();
    }

    /**
     * Same shape as show, but with the name "receive" and sno 100.4, and sent as a Pv event.
     */
    public static void receive(ILiveLogger logger, String interactId, String eventType) {
        if (logger != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("receive");
                logHashMap.addInteractionId(interactId);
                logHashMap.addSno("100.4").addUseMemMb();
                logHashMap.addStable("1");
                logger.log2SnoPv(eventType, logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs a "click" event with sno 100.5 and passes the caller's status string through unchanged.
     */
    public static void snoClick(ILiveLogger logger, String interactId, String status, String eventType) {
        if (logger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logHashMap.addSno("100.5").addStable("1");
            logHashMap.addInteractionId(interactId).addUseMemMb();
            logHashMap.put("status", status);
            logger.log2SnoClick(eventType, logHashMap.getData());
        }
    }

    /**
     * Logs "end" with sno 102.1, sent as a click event.
     */
    public static void end(ILiveLogger logger, String interactId, String eventType) {
        if (logger != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("end");
                logHashMap.addInteractionId(interactId);
                logHashMap.addSno("102.1").addUseMemMb();
                logHashMap.addStable("1");
                logger.log2SnoClick(eventType, logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void closeShow(ILiveLogger logger, String interactId, String eventType) {
        if (logger != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("show");
                logHashMap.addInteractionId(interactId);
                logHashMap.addSno("102.2").addUseMemMb();
                logHashMap.addStable("1");
                logger.log2SnoPv(eventType, logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*网络拉取题目信息，获取成功还是失败:isLocal是否本地缓存，如果获取失败，填充字段errMsg*/
    public static void popup(ILiveLogger logger, String interactId, String eventType, boolean isLocal,
                             boolean getQuestionSccess, String errMsg) {
        // The getQuestionSccess flag goes through addEx and isLocal becomes "1" or "0"; errMsg is
        // put whether the fetch succeeded or not.
        if (logger != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("popup");
                logHashMap.addInteractionId(interactId);
                logHashMap.addSno("2.1").addUseMemMb();
                logHashMap.addStable("1");
                logHashMap.addEx(getQuestionSccess);
                logHashMap.put("isLocal", isLocal ? "1" : "0");
                logHashMap.put("errMsg", errMsg);
                logger.log2SnoClick(eventType, logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*加载课件功能*/
    public static void loading(ILiveLogger logger, String interactId, String eventType) {
        if (logger != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("loading");
                logHashMap.addInteractionId(interactId);
                // Sno 2.2 follows the popup event's 2.1 and comes before loaded's 2.3.
                logHashMap.addSno("2.2").addUseMemMb();
                logHashMap.addStable("1");
                logger.log2SnoClick(eventType, logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*加载课件成功*/
    public static void loaded(ILiveLogger logger, String interactId, String eventType) {
        if (logger != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("loaded");
                logHashMap.addInteractionId(interactId);
                logHashMap.addSno("2.3").addUseMemMb();
                logHashMap.addStable("1");
                // isPreload and loadTime are fixed at "1" and "0"; no argument changes them.
                logHashMap.put("isPreload", "1");
                logHashMap.put("loadTime", "0");
                logger.log2SnoClick(eventType, logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This call sits outside the null check and the try block, so the screenshot notice with
        // third argument 0 is sent even without a logger, and an exception from it reaches the
        // caller.
        InteractionNoticeBridge.interactionEventShotScreen(SelfQuestionLog.class, 1, 0,
                3, interactId, "", eventType);
    }

    public static void answered(ILiveLogger logger, String interactId, String eventType) {
        if (logger != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("answered");
                logHashMap.addInteractionId(interactId);
                // Sno 3.1, with no fields beyond the common ones.
                logHashMap.addSno("3.1").addUseMemMb();
                logHashMap.addStable("1");
                logger.log2SnoClick(eventType, logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs a "submit" event with sno 4.1 and answerTime as a decimal string; it adds no memory
     * field and is sent as a click.
     */
    public static void live_sno4_1(ILiveLogger logger, String interactId, String eventType, int answerTime) {
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.addInteractionId(interactId).addSno("4.1");
        logHashMap.addStable("1");
        logHashMap.put("answerTime", String.valueOf(answerTime));
        logger.log2SnoClick(eventType, logHashMap.getData());
    }

    /**
     * Logs "request" with sno 4.2, with isForce written as a decimal string, for example 1 becomes
     * "1".
     */
    public static void request(ILiveLogger logger, String interactId, String eventType, int isForce) {
        if (logger != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("request");
                logHashMap.addInteractionId(interactId);
                logHashMap.addSno("4.2").addUseMemMb();
                logHashMap.addStable("1");
                logHashMap.put("isForce", String.valueOf(isForce));
                logger.log2SnoClick(eventType, logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs "praise" with sno 101.1 as a click event.
     */
    public static void praise(ILiveLogger logger, String interactId, String eventType) {
        if (logger != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("praise");
                logHashMap.addInteractionId(interactId);
                logHashMap.addSno("101.1").addUseMemMb();
                logHashMap.addStable("1");
                logger.log2SnoClick(eventType, logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sent through log2SnoSys under the fixed type "non-standard-test" rather than a caller's
     * event type; it carries no sno and no stable flag.
     */
    public static void questionDebug(ILiveLogger logger, String intractionId, String data) {
        if (logger != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("questionDebug");
                logHashMap.put("data", data);
                // The interaction id is added only when one is given, so debug data can be logged
                // outside an interaction.
                if (intractionId != null) {
                    logHashMap.addInteractionId(intractionId);
                }
                logger.log2SnoSys("non-standard-test", logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
