/*
 * Reports the steps of an interactive question, from receipt and loading through showing,
 * answering and submitting to its end, as log records. Each logging method builds a
 * StableLogHashMap labelled with the step, adds the interaction id and, in most methods, a fixed
 * sno value, the stable flag and memory use. It then hands the map's data to the LiveAndBackDebug
 * found for the Context through ProxUtil, via umsAgentDebugInter, umsAgentDebugPv or
 * umsAgentDebugSys. No state is kept between calls, so the methods can be called in any order.
 * When no LiveAndBackDebug is registered for the context, nothing is logged. submit and loaded
 * also post an InteractionScreenShotEvent on the default EventBus.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.useronline.UserOnlineBllOld;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.InteractionScreenShotEvent;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 互动题日志上报
 */
public class QuestionLog {
    /**
     * Event type that loadedBigInteractDot passes. It is public and not final, so any caller can
     * replace it for later calls.
     */
    public static String BIGQUESTIONEVENTTYPE = "live_platformDot";
    /**
     * Event type that loadedSelfInteract passes. Like the field above, it is public and not final.
     */
    public static String QUESTIONEVENTTYPE = "Self";

    /**
     * Looks up the LiveAndBackDebug for the given context through ProxUtil. Callers treat a null
     * result as nothing to log and skip the record.
     */
    public static LiveAndBackDebug getDebugInstance(Context context) {
        return ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }

    /**
     * 启动互动题
     *
     * @param interactionId
     * @param signalType
     */
    public static void start(Context context, String interactionId, String signalType, String eventtype) {
        // All building and sending runs inside try, so a failure while logging is printed and
        // never reaches the question flow.
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("start");
                logHashMap.addInteractionId(interactionId);
                logHashMap.addSno("100.1").addUseMemMb();
                // signalType is the only field that start adds beyond the common ones.
                logHashMap.put("signalType", signalType);
                logHashMap.addStable("1");
                // start sends through umsAgentDebugInter, while show, receive and closeShow use
                // umsAgentDebugPv.
                liveAndBackDebug.umsAgentDebugInter(eventtype, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(Context context, String interactionId, String eventtype) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                // Same shape as start but without signalType, and sent through umsAgentDebugPv.
                StableLogHashMap logHashMap = new StableLogHashMap("show");
                logHashMap.addInteractionId(interactionId);
                logHashMap.addSno("100.2").addUseMemMb();
                logHashMap.addStable("1");
                liveAndBackDebug.umsAgentDebugPv(eventtype, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交答案
     *
     * @param interactionId
     */
    public static ConcurrentHashMap<String, String> submit(Context context, String interactionId, boolean success,
                                                           String eventtype, long reqTime, boolean isResubmit, int isForce, boolean isAnswer) {
        try {
            // The screenshot event is posted before the logger lookup, so it goes out even when no
            // LiveAndBackDebug is registered. Code 2 is used only when isForce is 1 and isAnswer
            // is true. For example, isForce 1 with isAnswer false, or isForce 0 with isAnswer
            // true, both post code 3.
            if (isForce == 1 && isAnswer) {
                EventBus.getDefault().post(new InteractionScreenShotEvent(2, interactionId, "", eventtype));
            } else {
                EventBus.getDefault().post(new InteractionScreenShotEvent(3, interactionId, "", eventtype));
            }
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("submit");
                logHashMap.addInteractionId(interactionId);
                logHashMap.addSno("100.3").addUseMemMb();
                logHashMap.addEx(success);
                //提交答案的时间
                logHashMap.put("reqTime", String.valueOf(reqTime));
                logHashMap.addStable("1");
                // Booleans are written as "1" or "0" strings. suspend is read from
                // UserOnlineBllOld at the moment of the submit.
                logHashMap.put("isResubmit", isResubmit ? "1" : "0");
                logHashMap.put("suspend", UserOnlineBllOld.isSuspend() ? "1" : "0");
                logHashMap.put("isForce", String.valueOf(isForce));
                logHashMap.put("isAnswer", isAnswer ? "1" : "0");
                // A copy is taken before the data goes to the logger, and the caller gets that
                // copy back, so changes the caller makes to it do not alter the map that was sent.
                ConcurrentHashMap<String, String> mData = new ConcurrentHashMap<>(logHashMap.getData());
                liveAndBackDebug.umsAgentDebugInter(eventtype, logHashMap.getData());
                return mData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no logger is found or an exception was thrown. The result is an empty map
        // rather than null, so callers can read it without a null check.
        return new ConcurrentHashMap<>();
    }

    /**
     * 收到题目
     *
     * @param interactionId
     */
    public static void receive(Context context, String interactionId, String eventtype) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("receive");
                logHashMap.addInteractionId(interactionId);
                logHashMap.addSno("100.4").addUseMemMb();
                logHashMap.addStable("1");
                liveAndBackDebug.umsAgentDebugPv(eventtype, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 题目结束
     *
     * @param interactionId
     */
    public static void end(Context context, String interactionId, String eventtype) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("end");
                logHashMap.addInteractionId(interactionId);
                logHashMap.addSno("102.1").addUseMemMb();
                logHashMap.addStable("1");
                liveAndBackDebug.umsAgentDebugInter(eventtype, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭题目
     *
     * @param interactionId
     */
    public static void closeShow(Context context, String interactionId, String eventtype) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                // The record is labelled show but carries sno 102.2, which sets it apart from the
                // show method's 100.2.
                StableLogHashMap logHashMap = new StableLogHashMap("show");
                logHashMap.addInteractionId(interactionId);
                logHashMap.addSno("102.2").addUseMemMb();
                logHashMap.addStable("1");
                liveAndBackDebug.umsAgentDebugPv(eventtype, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 准备弹题
     *
     * @param interactionId
     * @param isLocal
     * @param getQuestionSccess true拉取题目成功，false拉取题目失败
     */
    public static void popup(Context context, String interactionId, String eventtype, boolean isLocal, boolean getQuestionSccess, String errMsg) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("popup");
                logHashMap.addInteractionId(interactionId);
                logHashMap.addSno("2.1").addUseMemMb();
                logHashMap.addStable("1");
                // addEx records whether fetching the question succeeded. A null errMsg becomes an
                // empty string, so the field is always present.
                logHashMap.addEx(getQuestionSccess);
                logHashMap.put("isLocal", isLocal ? "1" : "0");
                logHashMap.put("errMsg", errMsg == null ? "" : errMsg);
                liveAndBackDebug.umsAgentDebugInter(eventtype, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始加载题目
     *
     * @param interactionId
     */
    public static void loading(Context context, String interactionId, String eventtype) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("loading");
                logHashMap.addInteractionId(interactionId);
                logHashMap.addSno("2.2").addUseMemMb();
                logHashMap.addStable("1");
                liveAndBackDebug.umsAgentDebugInter(eventtype, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载完成题目
     *
     * @param interactionId
     */
    public static void loaded(Context context, String interactionId, String eventtype) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("loaded");
                logHashMap.addInteractionId(interactionId);
                logHashMap.addSno("2.3").addUseMemMb();
                logHashMap.addStable("1");
                // isPreload and loadTime are always sent as the fixed values 1 and 0, whatever
                // happened during loading.
                logHashMap.put("isPreload", "1");
                logHashMap.put("loadTime", "0");
                liveAndBackDebug.umsAgentDebugInter(eventtype, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted outside the try, so the screenshot event with code 0 goes out even when the
        // logger is missing or logging threw.
        EventBus.getDefault().post(new InteractionScreenShotEvent(0, interactionId, "", eventtype));
    }

    /**
     * 题目作答完成
     *
     * @param interactionId
     */
    public static void answered(Context context, String interactionId, String eventtype) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("answered");
                logHashMap.addInteractionId(interactionId);
                logHashMap.addSno("3.1").addUseMemMb();
                logHashMap.addStable("1");
                liveAndBackDebug.umsAgentDebugInter(eventtype, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 请求题目
     */
    public static void request(Context context, String interactionId, String eventtype) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("request");
                logHashMap.addInteractionId(interactionId);
                // request carries sno 2.3, the same value that loaded uses; the two records differ
                // only by their label.
                logHashMap.addSno("2.3").addUseMemMb();
                logHashMap.addStable("1");
                liveAndBackDebug.umsAgentDebugInter(eventtype, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点赞
     *
     * @param interactionId
     */
    public static void praise(Context context, String interactionId, String eventtype) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("praise");
                logHashMap.addInteractionId(interactionId);
                logHashMap.addSno("101.1").addUseMemMb();
                logHashMap.addStable("1");
                liveAndBackDebug.umsAgentDebugInter(eventtype, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回答问题所用的时间
     *
     * @param eventId
     * @param interactionId
     * @param answerTime
     */
    public static void live_sno4_1(Context context, String eventId, String interactionId, int answerTime) {
        // Unlike the methods above, this one has no try block and builds the map before looking up
        // the logger, so any exception from building reaches the caller. No memory use is added.
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.addInteractionId(interactionId).addSno("4.1");
        logHashMap.addStable("1");
        logHashMap.put("answerTime", String.valueOf(answerTime));

        LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(eventId, logHashMap.getData());
        }

    }


    public static void loadedBigInteractDot(Context context, int isPlayback, String interactId, String
            dotId, int isForce) {
        // Sent with BIGQUESTIONEVENTTYPE rather than a type given by the caller. DotId and the
        // current suspend state from UserOnlineBllOld are added, with no try block around the
        // work.
        StableLogHashMap mStableLogHashMap
                = new StableLogHashMap("load");
        mStableLogHashMap.addStable("1");
        mStableLogHashMap.addSno("4.2");
        mStableLogHashMap.addInteractionId(interactId).addUseMemMb();
        mStableLogHashMap.put("DotId", dotId);
        mStableLogHashMap.put("suspend", UserOnlineBllOld.isSuspend() ? "1" : "0");
        mStableLogHashMap.put("isForce", String.valueOf(isForce));
        LiveAndBackDebug mLiveAndBackDebug= getDebugInstance(context);
        if (mLiveAndBackDebug != null) {
            mLiveAndBackDebug.umsAgentDebugPv(BIGQUESTIONEVENTTYPE, mStableLogHashMap.getData());
        }
    }

    public static void loadedSelfInteract(Context context, String interactId, int isForce) {
        // Builds the same record as loadedBigInteractDot without DotId and sends it with
        // QUESTIONEVENTTYPE.
        StableLogHashMap mStableLogHashMap
                = new StableLogHashMap("load");
        mStableLogHashMap.addStable("1");
        mStableLogHashMap.addSno("4.2");
        mStableLogHashMap.addInteractionId(interactId).addUseMemMb();
        mStableLogHashMap.put("suspend", UserOnlineBllOld.isSuspend() ? "1" : "0");
        mStableLogHashMap.put("isForce", String.valueOf(isForce));
        LiveAndBackDebug mLiveAndBackDebug = getDebugInstance(context);
        if (mLiveAndBackDebug != null) {
            mLiveAndBackDebug.umsAgentDebugPv(QUESTIONEVENTTYPE, mStableLogHashMap.getData());
        }
    }

    public static void bigQuestionDebug(Context context, String intractionId, String data) {
        try {
            LiveAndBackDebug mLiveAndBackDebug = getDebugInstance(context);
            if (mLiveAndBackDebug != null) {
                StableLogHashMap mStableLogHashMap
                        = new StableLogHashMap("BigQuestionDebug");
                // The caller's data string is logged without an sno. The interaction id is added
                // only when it is non-null, and the record goes through umsAgentDebugSys under the
                // fixed type BigInteractDot.
                mStableLogHashMap
                        .put("data", data)
                        .addUseMemMb();
                if (intractionId != null) {
                    mStableLogHashMap.addInteractionId(intractionId);
                }
                mLiveAndBackDebug.umsAgentDebugSys("BigInteractDot", mStableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void questionDebug(Context context, String intractionId, String data) {
        try {
            LiveAndBackDebug mLiveAndBackDebug = getDebugInstance(context);
            if (mLiveAndBackDebug != null) {
                // Like bigQuestionDebug but without memory use, and sent under the fixed type
                // non-standard-test.
                StableLogHashMap mStableLogHashMap
                        = new StableLogHashMap("questionDebug");
                mStableLogHashMap
                        .put("data", data);
                if (intractionId != null) {
                    mStableLogHashMap.addInteractionId(intractionId);
                }
                mLiveAndBackDebug.umsAgentDebugSys("non-standard-test", mStableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报点击事件
     */
    public static void snoClick(Context context, String interactionId,String status, String eventtype) {
        // No try block, so an exception while building or sending reaches the caller. status is
        // stored as given, next to sno 100.5.
        LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logHashMap.addSno("100.5").addStable("1");
            logHashMap.addInteractionId(interactionId).addUseMemMb();
            logHashMap.put("status",status);
            liveAndBackDebug.umsAgentDebugInter(eventtype, logHashMap.getData());
        }
    }
}
