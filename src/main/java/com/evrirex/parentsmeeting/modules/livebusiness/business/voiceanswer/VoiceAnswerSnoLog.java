/*
 * Sends voice-answer tracking events through the LiveAndBackDebug service that ProxUtil resolves
 * for a Context. Most events build a StableLogHashMap with an event name, interaction id, sno,
 * stable value and addUseMemMb. They post it through one of three channels: umsAgentDebugPv,
 * umsAgentDebugInter, or umsAgentDebugSys under DEBUG_LOG. When no service is found, the event is
 * skipped without error. Every method except snoClick catches exceptions, so the logging does not
 * pass failures back to the answering code.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VoiceAnswerSnoLog {
    /**
     * Event type for the umsAgentDebugSys calls; EVENTTYPE is used for the Pv and Inter calls.
     */
    private static final String DEBUG_LOG = "DEBUG_LOG_VOICE_ANSWER";
    public static final String EVENTTYPE = "Voice_answer";
    private static final String VOICE_ANSWER_LOG = "live_test_voice";
    private static final String VOICE_ANSWER_BACK_LOG = "p-live_test_voice";

    /**
     * The lookup is repeated on every event and may return null; each caller except the helpers
     * that take the service directly checks for that before logging.
     */
    static LiveAndBackDebug getDebugInstance(Context context) {
        return ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }

    /**
     * 实验：sno=100.2 语音答题弹窗发出
     * @param context
     * @param interactionId
     */
    public static void show(Context context, String interactionId) {
        // Sent on the Pv channel with stable 1; any exception is printed and swallowed.
        try {
            LiveAndBackDebug debugInstance = getDebugInstance(context);
            if (debugInstance != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
                stableLogHashMap
                        .addInteractionId(interactionId)
                        .addSno("100.2")
                        .addStable("1")
                        .addUseMemMb();
                debugInstance.umsAgentDebugPv(EVENTTYPE, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 实验：sno=100.3 语音答题提交答案 向服务器发出提交请求
     *
     * @param context
     * @param interactionId
     */
    public static ConcurrentHashMap<String, String> submit(Context context, String interactionId, boolean success, long reqTime, boolean isResubmit) {
        try {
            LiveAndBackDebug debugInstance = getDebugInstance(context);
            if (debugInstance != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
                stableLogHashMap
                        .addInteractionId(interactionId)
                        .addSno("100.3")
                        .addStable("1")
                        .addEx(success)
                        .addUseMemMb();
                // Stored as a decimal string, e.g. 1500 becomes "1500"; isResubmit true becomes
                // "1" and false becomes "0".
                stableLogHashMap.put("reqTime", String.valueOf(reqTime));//请求时间
                stableLogHashMap.put("isResubmit", isResubmit ? "1" : "0");//是否是重新提交
                // The copy is taken before sending, so the caller gets its own map.
                // ConcurrentHashMap rejects null keys and values, so a null entry makes this line
                // throw; the exception is caught and an empty map is returned with nothing sent.
                ConcurrentHashMap<String, String> data = new ConcurrentHashMap<String, String>(stableLogHashMap.getData());
                debugInstance.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no service is found or an exception was caught; the caller gets an empty
        // map rather than null.
        return new ConcurrentHashMap<String, String>();
    }

    /**
     * 显示提交成功 sno=100.4状态说明： 提交完毕
     *
     * @param context
     * @param interactionId
     */
    public static void receive(Context context, String interactionId) {
        // Like show, this is a page-view event on the Pv channel.
        try {
            LiveAndBackDebug debugInstance = getDebugInstance(context);
            if (debugInstance != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("receive");
                stableLogHashMap
                        .addInteractionId(interactionId)
                        .addSno("100.4")
                        .addStable("1")
                        .addUseMemMb();
                debugInstance.umsAgentDebugPv(EVENTTYPE, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 中途退出直播间 sno=102.1状态说明： 退出直播间
     * @param context
     * @param interactionId
     */
    public static void end(Context context, String interactionId) {
        // Sent on the Inter channel, while closeShow sends the same sno on the Pv channel.
        try {
            LiveAndBackDebug debugInstance = getDebugInstance(context);
            if (debugInstance != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("end");
                stableLogHashMap
                        .addInteractionId(interactionId)
                        .addSno("102.1")
                        .addStable("1")
                        .addUseMemMb();
                debugInstance.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击关闭弹窗 sno=102.1
     * @param context
     * @param interactionId
     */
    public static void closeShow(Context context, String interactionId) {
        try {
            LiveAndBackDebug debugInstance = getDebugInstance(context);
            if (debugInstance != null) {
                // Reuses event name "show" and sno 102.1, the same sno as end; the two can be told
                // apart only by event name and channel.
                StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
                stableLogHashMap
                        .addInteractionId(interactionId)
                        .addSno("102.1")
                        .addStable("1")
                        .addUseMemMb();
                debugInstance.umsAgentDebugPv(EVENTTYPE, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入Web页面 sno=2.2状态说明： 进入语音题web页面，开始进行语音作答
     * @param context
     * @param interactionId
     */
    public static void loading(Context context, String interactionId) {
        // From here through click, the catch takes Throwable, so Errors are swallowed as well as
        // Exceptions.
        try {
            LiveAndBackDebug debugInstance = getDebugInstance(context);
            if (debugInstance != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("loading");
                stableLogHashMap
                        .addInteractionId(interactionId)
                        .addSno("2.2")
                        .addStable("1")
                        .addUseMemMb();
                debugInstance.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入Web页面 sno=2.3状态说明： web页面加载完成
     * @param context
     * @param interactionId
     */
    public static void loaded(Context context, String interactionId) {
        try {
            LiveAndBackDebug debugInstance = getDebugInstance(context);
            if (debugInstance != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("loaded");
                stableLogHashMap
                        .addInteractionId(interactionId)
                        .addSno("2.3")
                        .addStable("1")
                        .addUseMemMb();
                // Fixed values: every loaded event reports isPreload "1" and loadTime "0",
                // whatever actually happened.
                stableLogHashMap.put("isPreload", "1");
                stableLogHashMap.put("loadTime", "0");
                debugInstance.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始播放题目 sno=4.2状态说明： 进入语音题web页面，开始播放题目
     * @param context
     * @param interactionId
     */
    public static void request(Context context, String interactionId) {
        try {
            LiveAndBackDebug debugInstance = getDebugInstance(context);
            if (debugInstance != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("request");
                // The only event here sent with stable "2"; the others use "1".
                stableLogHashMap
                        .addInteractionId(interactionId)
                        .addSno("4.2")
                        .addStable("2")
                        .addUseMemMb();
                debugInstance.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交 sno=100.5状态说明： 点击提交
     * @param context
     * @param interactionId
     */
    public static void click(Context context, String interactionId) {
        try {
            LiveAndBackDebug debugInstance = getDebugInstance(context);
            if (debugInstance != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
                stableLogHashMap
                        .addInteractionId(interactionId)
                        .addSno("100.5")
                        .addStable("1")
                        .addUseMemMb();
                debugInstance.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 语音答题提交请求情况
     *
     * @param isPlayBack
     * @param intractionId
     * @param success
     * @param msg
     */
    public static void snoSubmitDebug(LiveAndBackDebug mLiveAndBackDebug, boolean isPlayBack, String intractionId, boolean success, String msg, int isForce) {
        // No sno, stable or memory fields are added here. A null mLiveAndBackDebug throws inside
        // the try and is caught by the empty block, so the event is dropped without any output.
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("submit");
            logHashMap.addInteractionId(intractionId);
            logHashMap.put("isPlayBack", isPlayBack ? "1" : "0");
            logHashMap.put("success", success ? "1" : "0");
            logHashMap.put("msg", msg);
            // Only exactly 1 gives "1"; 0, 2 or -1 all give "0".
            logHashMap.put("isForce", isForce == 1 ? "1" : "0");
            mLiveAndBackDebug.umsAgentDebugSys(DEBUG_LOG, logHashMap.getData());
        } catch (Exception e) {

        }
    }

    /**
     * 语音答题开启声音的情况
     *
     * @param mLiveAndBackDebug
     * @param isPlayBack
     * @param intractionId
     * @param msg
     */
    public static void snoOpenVolumeDebug(LiveAndBackDebug mLiveAndBackDebug, boolean isPlayBack, String intractionId, String msg) {
        // msg is stored as given, and the same empty catch drops any failure silently.
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("openVolume");
            logHashMap.addInteractionId(intractionId);
            logHashMap.put("isPlayBack", isPlayBack ? "1" : "0");
            logHashMap.put("msg", msg);
            mLiveAndBackDebug.umsAgentDebugSys(DEBUG_LOG, logHashMap.getData());
        } catch (Exception e) {

        }
    }

    /**
     * 是否开启音量
     *
     * @param mLiveAndBackDebug
     * @param isPlayBack
     * @param intractionId
     * @param openVolume
     */
    public static void snoVolumeDebug(LiveAndBackDebug mLiveAndBackDebug, boolean isPlayBack, String intractionId, boolean openVolume) {
        try {
            // Uses event name "speechDebug" rather than "openVolume", so the two volume events are
            // filed under different names.
            StableLogHashMap logHashMap = new StableLogHashMap("speechDebug");
            logHashMap.addInteractionId(intractionId);
            logHashMap.put("isPlayBack", isPlayBack ? "1" : "0");
            logHashMap.put("openVolume", openVolume ? "1" : "0");
            mLiveAndBackDebug.umsAgentDebugSys(DEBUG_LOG, logHashMap.getData());
        } catch (Exception e) {

        }
    }

    /**
     * Same sno 100.5 and event name as click, with an extra status field. This method has no try
     * block, so an exception from the lookup or the logging reaches the caller.
     */
    public static void snoClick(Context context, String interactionId, String status) {
        LiveAndBackDebug debugInstance = getDebugInstance(context);
        if (debugInstance != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
            stableLogHashMap
                    .addSno("100.5")
                    .addStable("1");
            stableLogHashMap
                    .addInteractionId(interactionId)
                    .addUseMemMb();
            stableLogHashMap.put("status", status);
            debugInstance.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        }
    }

    /**
     * Forwards the caller's map as is to the Sys channel; no interaction id, sno or stable value
     * is added.
     */
    public static void speechDebugUpload(Context context, Map<String,String> mData) {
        try {
            LiveAndBackDebug debugInstance = getDebugInstance(context);
            if (debugInstance != null) {
                debugInstance.umsAgentDebugSys(DEBUG_LOG, mData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
