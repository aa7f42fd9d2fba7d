/*
 * Static helpers that record the stages of a password interaction for the student. Each helper
 * records one stage: the start message is received, an answer is submitted, or the end message is
 * received. Each helper builds a StableLogHashMap with a fixed event name, a sno code, a stable
 * flag, current memory use and the interaction id. It then sends the map's data through
 * LiveAndBackDebug.umsAgentDebugInter under the shared mEventType. When the debug instance passed
 * in is null, nothing is recorded.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.wordinteract;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

/**
 * 口令互动log统计工具
 */
public class WordInteractSnoLog {

    /**
     * The event type is shared by all three helpers, so every record from this class is grouped
     * under one event.
     */
    public static String mEventType = "ywlive_Password Interaction";

    /**
     * Looks up the LiveAndBackDebug registered for this context through ProxUtil; the result may
     * be null, which the helpers below accept.
     */
    public static LiveAndBackDebug getDebugInstance(Context context) {
        return ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }

    /**
     * 学生端接收到开始pub消息后显示口令框
     *
     * @param contextLiveAndBackDebug
     * @param mInteractId             口令互动ID
     */
    public static void snoStart(LiveAndBackDebug contextLiveAndBackDebug, String mInteractId) {
        if (contextLiveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("StudentReceiveStartMessage");
            // Each sno code is fixed per stage, so the start, input and end records can be told
            // apart by sno as well as by event name.
            stableLogHashMap.addSno("101.1").addStable("1").addUseMemMb();
            stableLogHashMap.addInteractionId(mInteractId);
            contextLiveAndBackDebug.umsAgentDebugInter(mEventType, stableLogHashMap.getData());
        }
    }

    /**
     * 学生端接收到结束pub消息后关闭口令框
     *
     * @param contextLiveAndBackDebug
     * @param mInteractId             口令互动ID
     */
    public static void snoEnd(LiveAndBackDebug contextLiveAndBackDebug, String mInteractId) {
        if (contextLiveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("StudentReceiveEndMessage");
            stableLogHashMap.addSno("101.3").addStable("1").addUseMemMb();
            stableLogHashMap.addInteractionId(mInteractId);
            contextLiveAndBackDebug.umsAgentDebugInter(mEventType, stableLogHashMap.getData());
        }
    }

    /**
     * 学生端每次提交记录答案内容
     *
     * @param contextLiveAndBackDebug
     * @param mInteractId             口令互动ID
     * @param count                   提交的次数
     * @param s                       提交的内容
     */
    public static void snoWordInputContent(LiveAndBackDebug contextLiveAndBackDebug, String mInteractId, int count, String s) {
        if (contextLiveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("InputPassword");
            stableLogHashMap.addSno("101.2").addStable("1").addUseMemMb();
            stableLogHashMap.addInteractionId(mInteractId);
            // The submission count is stored as a string, because the map values here are strings,
            // for example 3 becomes "3".
            stableLogHashMap.put("count", count + "");
            stableLogHashMap.put("content", s);
            contextLiveAndBackDebug.umsAgentDebugInter(mEventType, stableLogHashMap.getData());
        }
    }
}
