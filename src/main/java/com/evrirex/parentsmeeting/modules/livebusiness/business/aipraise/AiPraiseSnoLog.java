/*
 * Sends event records for each stage of the AI praise interaction through
 * LiveAndBackDebug.umsAgentDebugInter, all under the LIVE_BUSINESS_AI_ENCOURAGE event type. Each
 * method builds a StableLogHashMap from an event name, an sno code, a stable flag of "1" and the
 * interaction id, plus any extra fields. Every method does nothing when liveAndBackDebug is null.
 * Two methods chain to others: snoResourceSuccess also logs show when ex is "Y", and snoStartPlay
 * always logs a submit afterwards. The methods share only the static mEventType, which each one
 * resets before sending.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise;

import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class AiPraiseSnoLog {
    public static final String TAG = "AiPraiseSnoLog";
    public static final String ID = "interactId";

    /**
     * This field is public, static and mutable. Every method writes the same constant into it
     * before use, so any value set from outside lasts only until the next call here.
     */
    public static String mEventType = BusinessLogConfig.LIVE_BUSINESS_AI_ENCOURAGE;

    /**
     * 学生名字加载完成
     */
    public static void snoStuNameSuccess(LiveAndBackDebug liveAndBackDebug, String interactId, String ex) {
        // With a null debug handle no map is built and nothing is sent.
        if (liveAndBackDebug != null) {
            mEventType = BusinessLogConfig.LIVE_BUSINESS_AI_ENCOURAGE;
            // snoStuNameSuccess and snoResourceSuccess share the "ready" event name, and only the
            // sno value (103.1 or 103.2) tells their records apart.
            StableLogHashMap stableLogHashMap = new StableLogHashMap("ready");
            stableLogHashMap.addSno("103.1").addStable("1");
            stableLogHashMap.addInteractionId(interactId);
            stableLogHashMap.addEx(ex);
            liveAndBackDebug.umsAgentDebugInter(mEventType, stableLogHashMap.getData());
        }
    }

    /**
     * 资源加载结果，成功时同时记录显示
     */
    public static void snoResourceSuccess(LiveAndBackDebug liveAndBackDebug, String interactId, String ex) {
        if (liveAndBackDebug != null) {
            mEventType = BusinessLogConfig.LIVE_BUSINESS_AI_ENCOURAGE;
            StableLogHashMap stableLogHashMap = new StableLogHashMap("ready");
            stableLogHashMap.addSno("103.2").addStable("1");
            stableLogHashMap.addInteractionId(interactId);
            stableLogHashMap.addEx(ex);
            liveAndBackDebug.umsAgentDebugInter(mEventType, stableLogHashMap.getData());
            // The comparison is null-safe. With ex "Y" two records are sent, 103.2 ready and then
            // 100.2 show. With null or any other value only the ready record is sent.
            if ("Y".equals(ex)) {
                snoShow(liveAndBackDebug, interactId);
            }
        }
    }

    /**
     * 收到通知
     */
    public static void snoReceiveNotice(LiveAndBackDebug liveAndBackDebug,  String interactId) {
        if (liveAndBackDebug != null) {
            mEventType = BusinessLogConfig.LIVE_BUSINESS_AI_ENCOURAGE;
            StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
            stableLogHashMap.addSno("100.1").addStable("1");
            stableLogHashMap.addInteractionId(interactId);
            // This is the only record besides show that carries no ex field or extra keys.
            liveAndBackDebug.umsAgentDebugInter(mEventType, stableLogHashMap.getData());
        }
    }


    /**
     * 开始播放，同时记录提交
     */
    public static void snoStartPlay(LiveAndBackDebug liveAndBackDebug, String interactId, String startId, String praiseStat) {
        if (liveAndBackDebug != null) {
            mEventType = BusinessLogConfig.LIVE_BUSINESS_AI_ENCOURAGE;
            StableLogHashMap stableLogHashMap = new StableLogHashMap("startbroadcast");
            stableLogHashMap.addSno("100.7").addStable("1");
            stableLogHashMap.addInteractionId(interactId);
            // startID and praiseStat go in through a plain put under those literal keys, alongside
            // the fields set by the helper methods.
            stableLogHashMap.put("startID", startId);
            stableLogHashMap.put("praiseStat",praiseStat);
            liveAndBackDebug.umsAgentDebugInter(mEventType, stableLogHashMap.getData());

            // A single snoStartPlay call therefore sends two records in order: startbroadcast with
            // sno 100.7, then submit with sno 100.3 and state true.
            snoSubmit(liveAndBackDebug, interactId, true);
        }
    }

    /**
     * 播放结束
     */
    public static void snoEndPlay(LiveAndBackDebug liveAndBackDebug, String interactId, String endId) {
        if (liveAndBackDebug != null) {
            mEventType = BusinessLogConfig.LIVE_BUSINESS_AI_ENCOURAGE;
            StableLogHashMap stableLogHashMap = new StableLogHashMap("endbroadcast");
            stableLogHashMap.addSno("100.8").addStable("1");
            stableLogHashMap.addInteractionId(interactId);
            // The endID key here is the same one snoUploadSuccess writes.
            stableLogHashMap.put("endID", endId);
            liveAndBackDebug.umsAgentDebugInter(mEventType, stableLogHashMap.getData());
        }
    }

    /**
     * 上传成功
     */
    public static void snoUploadSuccess(LiveAndBackDebug liveAndBackDebug, String interactId, String endId) {
        if (liveAndBackDebug != null) {
            mEventType = BusinessLogConfig.LIVE_BUSINESS_AI_ENCOURAGE;
            // The event name and the endID key are the same as in snoEndPlay. Only the sno value
            // (100.9 against 100.8) separates an upload record from an end-of-play record.
            StableLogHashMap stableLogHashMap = new StableLogHashMap("endbroadcast");
            stableLogHashMap.addSno("100.9").addStable("1");
            stableLogHashMap.addInteractionId(interactId);
            stableLogHashMap.put("endID", endId);
            liveAndBackDebug.umsAgentDebugInter(mEventType, stableLogHashMap.getData());
        }
    }


    /**
     * 显示
     */
    public static void snoShow(LiveAndBackDebug liveAndBackDebug, String interactId) {
        // Called directly, and also from snoResourceSuccess when resources loaded with ex "Y".
        if (liveAndBackDebug != null) {
            mEventType = BusinessLogConfig.LIVE_BUSINESS_AI_ENCOURAGE;
            StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
            stableLogHashMap.addSno("100.2").addStable("1");
            stableLogHashMap.addInteractionId(interactId);
            liveAndBackDebug.umsAgentDebugInter(mEventType, stableLogHashMap.getData());
        }
    }

    /**
     * 提交
     */
    public static void snoSubmit(LiveAndBackDebug liveAndBackDebug, String interactId, boolean state) {
        if (liveAndBackDebug != null) {
            mEventType = BusinessLogConfig.LIVE_BUSINESS_AI_ENCOURAGE;
            StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
            stableLogHashMap.addSno("100.3").addStable("1");
            stableLogHashMap.addInteractionId(interactId);
            // This uses the boolean form of addEx, unlike the String ex passed by the ready
            // records. snoStartPlay always passes true.
            stableLogHashMap.addEx(state);
            liveAndBackDebug.umsAgentDebugInter(mEventType, stableLogHashMap.getData());
        }
    }

}
