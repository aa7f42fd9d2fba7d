/*
 * Static helpers that record vote-interaction events through the LiveAndBackDebug instance found
 * for the given context. Each one builds a StableLogHashMap with an event name, an sno code, a
 * stable flag of "1" and the interaction id, plus an optional extra field, and sends it under one
 * shared event type. start, submit, end, praise and snoClick send through umsAgentDebugInter,
 * while show, receive and closeShow send through umsAgentDebugPv. When no debug instance is found,
 * nothing is sent. snoClick is the only method without a try/catch.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

/**
 * 抢答器日志
 */
public class VoteLog {
    /**
     * The event type under which every record from this class is sent.
     */
    private static final String EVENTTYPE = BusinessLogConfig.LIVE_BUSNESS_VOTE;
    private static final String DEBUG_LOG = "DEBUG_LOG_VOTE";

    /**
     * 获取日志上传
     */
    static LiveAndBackDebug getDebugInstance(Context context) {
        // Looked up through ProxUtil for the given context. Each caller skips logging when the
        // result is null.
        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
        return liveAndBackDebug;
    }

    /**
     * 开始
     *
     * @param signalType 信号类型
     */
    public static void start(Context context, String interactId, String signalType) {
        // Exceptions are caught and printed, so a logging failure never reaches the vote flow that
        // called it.
        try {
            LiveAndBackDebug liveAndBackDebug = VoteLog.getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
                stableLogHashMap.addSno("100.1").addStable("1");
                stableLogHashMap.addInteractionId(interactId);
                stableLogHashMap.put("signalType", signalType);
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹窗
     *
     * @param yesOrNO 是否有正确答案
     */
    public static void show(Context context, String interactId, String yesOrNO) {
        try {
            LiveAndBackDebug liveAndBackDebug = VoteLog.getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
                stableLogHashMap.addSno("100.2").addStable("1");
                stableLogHashMap.addInteractionId(interactId);
                // Sent under the key "hascorrect". OldLiveVoteBll passes "Y" from showChoices.
                stableLogHashMap.put("hascorrect", yesOrNO);
                liveAndBackDebug.umsAgentDebugPv(EVENTTYPE, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交
     *
     * @param ex 是否提交成功
     */
    public static void submit(Context context, String interactId, boolean ex) {
        try {
            LiveAndBackDebug liveAndBackDebug = VoteLog.getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
                stableLogHashMap.addSno("100.3").addStable("1");
                // addEx receives the submit outcome. OldLiveVoteBll passes true for a first
                // successful submission and false on failure or error responses.
                stableLogHashMap.addEx(ex);
                stableLogHashMap.addInteractionId(interactId);
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到抢答信息
     */
    public static void receive(Context context, String interactId) {
        try {
            LiveAndBackDebug liveAndBackDebug = VoteLog.getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("receive");
                stableLogHashMap.addSno("100.4").addStable("1");
                stableLogHashMap.addInteractionId(interactId);
                liveAndBackDebug.umsAgentDebugPv(EVENTTYPE, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void end(Context context, String interactId) {
        try {
            LiveAndBackDebug liveAndBackDebug = VoteLog.getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("end");
                stableLogHashMap.addSno("102.1").addStable("1");
                stableLogHashMap.addInteractionId(interactId);
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收起
     */
    public static void closeShow(Context context, String interactId) {
        try {
            LiveAndBackDebug liveAndBackDebug = VoteLog.getDebugInstance(context);
            if (liveAndBackDebug != null) {
                // Uses the same "show" event name as show(), and only the sno code tells the two
                // records apart.
                StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
                stableLogHashMap.addSno("102.2").addStable("1");
                stableLogHashMap.addInteractionId(interactId);
                liveAndBackDebug.umsAgentDebugPv(EVENTTYPE, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点赞
     */
    public static void praise(Context context, String interactId) {
        try {
            LiveAndBackDebug liveAndBackDebug = VoteLog.getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("praise");
                stableLogHashMap.addSno("101.1").addStable("1");
                stableLogHashMap.addInteractionId(interactId);
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 用户点击事件
     */
    public static void snoClick(Context context, String interactId, String status) {
        // With no try/catch here, an exception from the lookup or the send goes up to the caller.
        LiveAndBackDebug liveAndBackDebug = VoteLog.getDebugInstance(context);
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
            stableLogHashMap.addSno("100.5").addStable("1");
            stableLogHashMap.addInteractionId(interactId);
            stableLogHashMap.put("status", status);
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        }
    }
}
