/*
 * Builds and sends logging events for the AI encouragement feature through a DLLogger. Each static
 * method wraps an event name, a fixed sno code, stable flag "1" and the interaction id in a
 * StableLogHashMap, adds any extra fields, and passes the map's data to log2SnoPv under the event
 * type held in mEventType. A null logger makes every method do nothing. Two methods chain into
 * others: snoResourceSuccess also logs a show event, and snoStartPlay also logs a submit event.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.aipraise;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.BusinessLogConfig;

public class AiPraiseSnoLog {
    /**
     * Public and non-final, so any code can change it; most methods copy it into mEventType just
     * before logging.
     */
    public static String LIVE_BUSINESS_AI_ENCOURAGE = "AIencourage";
    /**
     * Shared mutable state: every method reassigns it before logging, so after any call it holds
     * the event type that call used.
     */
    public static String mEventType = LIVE_BUSINESS_AI_ENCOURAGE;
    public static final String ID = "interactId";
    public static final String TAG = "AiPraiseSnoLog";

    /**
     * 用户姓名音频准备就绪后记录的SNO事件
     */
    public static void snoStuNameSuccess(DLLogger mLivePointManagerUtil, String interactionId, String result) {
        if (mLivePointManagerUtil != null) {
            mEventType = LIVE_BUSINESS_AI_ENCOURAGE;
            // The stage name "ready" is shared with snoResourceSuccess, and the two events are
            // built the same way apart from their sno code.
            StableLogHashMap stuNameHashMap = new StableLogHashMap("ready");
            stuNameHashMap.addSno("103.1").addStable("1");
            stuNameHashMap.addInteractionId(interactionId);
            stuNameHashMap.addEx(result);
            mLivePointManagerUtil.log2SnoPv(mEventType, stuNameHashMap.getData());
        }
    }

    /**
     * AI推荐文案下载成功
     *
     * @param mLivePointManagerUtil
     * @param interactionId
     * @param result
     */
    public static void snoResourceSuccess(DLLogger mLivePointManagerUtil, String interactionId, String result) {
        if (mLivePointManagerUtil != null) {
            mEventType = LIVE_BUSINESS_AI_ENCOURAGE;
            StableLogHashMap snoResourceHashMap = new StableLogHashMap("ready");
            snoResourceHashMap.addSno("103.2").addStable("1");
            snoResourceHashMap.addInteractionId(interactionId);
            snoResourceHashMap.addEx(result);
            mLivePointManagerUtil.log2SnoPv(mEventType, snoResourceHashMap.getData());
            // Logs a second event right after, so one resource success produces a ready entry
            // followed by a show entry with the same interaction id.
            snoShow(mLivePointManagerUtil, interactionId);
        }
    }

    /**
     * 接收到要读的名字的通知
     *
     * @param mLivePointManagerUtil
     * @param interactionId
     */
    public static void snoReceiveNotice(DLLogger mLivePointManagerUtil, String interactionId) {
        if (mLivePointManagerUtil != null) {
            mEventType = LIVE_BUSINESS_AI_ENCOURAGE;
            StableLogHashMap pointHashMapStart = new StableLogHashMap("start");
            // Unlike the ready and play events, this start event carries only the interaction id
            // beyond the sno and stable fields.
            pointHashMapStart.addSno("100.1").addStable("1");
            pointHashMapStart.addInteractionId(interactionId);
            mLivePointManagerUtil.log2SnoPv(mEventType, pointHashMapStart.getData());
        }
    }

    /**
     * 开始播放声音
     *
     * @param mLivePointManagerUtil
     * @param interactionId
     * @param startID
     */
    public static void snoStartPlay(DLLogger mLivePointManagerUtil, String interactionId, String startID, String praiseStat) {
        if (mLivePointManagerUtil != null) {
            mEventType = LIVE_BUSINESS_AI_ENCOURAGE;
            StableLogHashMap pointHashMapStart = new StableLogHashMap("startbroadcast");
            pointHashMapStart.addSno("100.7").addStable("1");
            pointHashMapStart.addInteractionId(interactionId);
            // startID and praiseStat are put as plain keys in addition to the standard sno, stable
            // and interaction fields.
            pointHashMapStart.put("startID", startID);
            pointHashMapStart.put("praiseStat", praiseStat);
            mLivePointManagerUtil.log2SnoPv(mEventType, pointHashMapStart.getData());
            // Every start-of-play event is followed by a submit event whose isGvs argument is
            // fixed to true.
            snoSubmit(mLivePointManagerUtil, interactionId, true);
        }
    }

    /**
     * 播放完毕
     *
     * @param mLivePointManagerUtil
     * @param interactionId
     * @param endID
     */
    public static void snoEndPlay(DLLogger mLivePointManagerUtil, String interactionId, String endID) {
        if (mLivePointManagerUtil != null) {
            mEventType = LIVE_BUSINESS_AI_ENCOURAGE;
            StableLogHashMap pointHashMapEnd = new StableLogHashMap("endbroadcast");
            pointHashMapEnd.addSno("100.8").addStable("1");
            pointHashMapEnd.addInteractionId(interactionId);
            // endID is the only field added beyond the standard ones.
            pointHashMapEnd.put("endID", endID);
            mLivePointManagerUtil.log2SnoPv(mEventType, pointHashMapEnd.getData());
        }
    }

    /**
     * 声音页面展示
     *
     * @param mLivePointManagerUtil
     * @param interactionId
     */
    public static void snoShow(DLLogger mLivePointManagerUtil, String interactionId) {
        if (mLivePointManagerUtil != null) {
            mEventType = LIVE_BUSINESS_AI_ENCOURAGE;
            StableLogHashMap pointHashMapShow = new StableLogHashMap("show");
            pointHashMapShow.addSno("100.2").addStable("1");
            pointHashMapShow.addInteractionId(interactionId);
            mLivePointManagerUtil.log2SnoPv(mEventType, pointHashMapShow.getData());
        }
    }

    /**
     * 学生停止录音并且提交完成
     *
     * @param mLivePointManagerUtil
     * @param interactionId
     */
    public static void snoSubmit(DLLogger mLivePointManagerUtil, String interactionId, boolean isGvs) {
        if (mLivePointManagerUtil != null) {
            mEventType = LIVE_BUSINESS_AI_ENCOURAGE;
            StableLogHashMap pointHashMapSubmit = new StableLogHashMap("submit");
            pointHashMapSubmit.addSno("100.3").addStable("1");
            pointHashMapSubmit.addInteractionId(interactionId);
            // The boolean flag goes to addEx, unlike the string results that the ready events
            // pass.
            pointHashMapSubmit.addEx(isGvs);
            mLivePointManagerUtil.log2SnoPv(mEventType, pointHashMapSubmit.getData());
        }
    }

    /**
     * 音频上传成功
     *
     * @param mLivePointManagerUtil
     * @param interactionId
     * @param endID
     */
    public static void snoUploadSuccess(DLLogger mLivePointManagerUtil, String interactionId, String endID) {
        if (mLivePointManagerUtil != null) {
            // The event type here comes from BusinessLogConfig rather than this class's constant,
            // so changing LIVE_BUSINESS_AI_ENCOURAGE above does not affect this event.
            mEventType = BusinessLogConfig.LIVE_BUSINESS_AI_ENCOURAGE;
            // Uses the same "endbroadcast" stage name as snoEndPlay and differs from it by sno
            // code and the endID value.
            StableLogHashMap pointHashMapEnd = new StableLogHashMap("endbroadcast");
            pointHashMapEnd.addSno("100.9").addStable("1");
            pointHashMapEnd.addInteractionId(interactionId);
            pointHashMapEnd.put("endID", endID);
            mLivePointManagerUtil.log2SnoPv(mEventType, pointHashMapEnd.getData());
        }
    }
}
