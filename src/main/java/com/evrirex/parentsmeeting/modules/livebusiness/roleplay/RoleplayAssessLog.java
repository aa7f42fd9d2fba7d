/*
 * Static helpers that each build a StableLogHashMap for one role-play event and send it to the
 * LiveAndBackDebug found through ProxUtil for the given context. Every helper sets an event name,
 * the interaction id, a sequence number (sno) and the memory usage, and all but the score helper
 * also add a stable level, then send through either umsAgentDebugInter or umsAgentDebugPv. When no
 * debug instance is registered, a helper returns without logging. Exceptions are caught inside
 * each helper, so logging never throws to callers. The class keeps no mutable state, and calls can
 * come in any order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * LOG日志，统一一个出口
 * <p>
 * start(mContext, interactId, signalType);  100.1
 * show(mContext, id);                 100.2
 * submit(mContext, id, ...);          100.3
 * receive(mContext, id);              100.4
 */
public class RoleplayAssessLog {

    private static final String DEBUG_LOG = "DEBUG_LOG_ROLE_PLAY";

    /**
     * 埋点的EVENTTYPE
     */
    public static final String EVENTTYPE = "live_roleplay";

    /**
     * Returns null when nothing is registered for the context, and every helper treats that as a
     * signal to skip logging.
     */
    static LiveAndBackDebug getDebugInstance(Context context) {
        return ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }

    /******************************收到start语音评测开始信号********************************************/
    public static void start(Context context, String interactId, String type) {
        // The empty catch swallows any exception without printing it; the signal type is passed
        // through unchanged as signalType.
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug == null) {
                return;
            }
            StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
            stableLogHashMap.addInteractionId(interactId);
            stableLogHashMap.addSno("100.1");
            stableLogHashMap.addStable("1").addUseMemMb();

            stableLogHashMap.put("signalType", type);
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {

        }
    }

    /**************角色扮演main试题进来********************************/
    public static void roleplayReceive(Context context, int isPlayBack, String interactId, String problemTime, boolean isLocal) {
        // The int isPlayBack becomes a string by concatenation (1 gives "1"), and isLocal maps
        // true to "1" and false to "0". This shares the event name "receive" with receive() but
        // uses sno 2.1 instead of 100.4.
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug == null) {
                return;
            }
            StableLogHashMap stableLogHashMap = new StableLogHashMap("receive");
            stableLogHashMap.addInteractionId(interactId);
            stableLogHashMap.addSno("2.1").addUseMemMb();
            stableLogHashMap.put("isPlayBack", "" + isPlayBack);
            stableLogHashMap.put("reqTime", problemTime);
            stableLogHashMap.put("isLocal", isLocal ? "1" : "0");
            stableLogHashMap.addStable("1");
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {

        }
    }

    /**************角色扮演进入课件********************************/

    public static void show(Context context, String interactId) {

        // Sent on the Pv channel rather than Inter, with sno 100.2.
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug == null) {
                return;
            }
            StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
            stableLogHashMap.addInteractionId(interactId);
            stableLogHashMap.addSno("100.2").addUseMemMb();
            stableLogHashMap.addStable("1");
            liveAndBackDebug.umsAgentDebugPv(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {

        }
    }

    /************角色扮演进入入舞台前段埋点*****举手*****************************/
    public static void request(Context context, String interactId) {
        // The only helper here with stable level "2"; it catches Throwable, so errors as well as
        // exceptions are printed and suppressed.
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug == null) {
                return;
            }
            StableLogHashMap stableLogHashMap = new StableLogHashMap("request");
            stableLogHashMap.addInteractionId(interactId);
            stableLogHashMap.addSno("4.2");
            stableLogHashMap.addStable("2");
            stableLogHashMap.addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

    /**************角色扮演领取赋权提交********************************/
    public static ConcurrentHashMap<String, String> submit(Context mContext, String interactId, boolean openSuc, long useTime, boolean revTimes) {

        // Returns a ConcurrentHashMap copy of the data taken before sending, or a new empty map
        // when no debug instance exists or anything throws, so the result is never null. For
        // example, useTime 1500 and revTimes true give reqTime "1500" and isResubmit "1". If the
        // data holds a null key or value, the copy throws, nothing is sent and the empty map is
        // returned.
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(mContext);
            if (liveAndBackDebug == null) {
                return new ConcurrentHashMap<>();
            }
            StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
            stableLogHashMap.addInteractionId(interactId);
            stableLogHashMap.addSno("100.3");
            stableLogHashMap.addUseMemMb();
            stableLogHashMap.addEx(openSuc);
            stableLogHashMap.addStable("1");
            stableLogHashMap.put("reqTime", String.valueOf(useTime));
            stableLogHashMap.put("isResubmit", revTimes ? "1" : "0");
            ConcurrentHashMap<String, String> mData = new ConcurrentHashMap<>(stableLogHashMap.getData());
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
            return mData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ConcurrentHashMap<>();
    }

    /************角色扮演进入舞台前段埋点*****领取舞台权限*****************************/
    public static void receive(Context mContext, String interactId) {

        // Sent on the Pv channel with sno 100.4, which separates it from roleplayReceive's
        // "receive" event.
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(mContext);
            if (liveAndBackDebug == null) {
                return;
            }
            StableLogHashMap stableLogHashMap = new StableLogHashMap("receive");
            stableLogHashMap.addInteractionId(interactId);
            stableLogHashMap.addSno("100.4");
            stableLogHashMap.addStable("1");
            stableLogHashMap.addUseMemMb();
            liveAndBackDebug.umsAgentDebugPv(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 角色扮演退出
     *
     * @param mContext
     * @param interactId
     */
    public static void end(Context mContext, String interactId) {

        // Called from RolePlayBackDrive.onQuestionEnd with the interactId read from the question
        // payload; it uses sno 102.1.
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(mContext);
            if (liveAndBackDebug == null) {
                return;
            }
            StableLogHashMap stableLogHashMap = new StableLogHashMap("end");
            stableLogHashMap.addInteractionId(interactId);
            stableLogHashMap.addSno("102.1");
            stableLogHashMap.addStable("1");
            stableLogHashMap.addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 角色扮演代码结束
     * @param mContext
     * @param interactId
     */
    public static void closeShow(Context mContext, String interactId) {

        // Reuses the event name "show", so only sno 102.2 separates it from show()'s 100.2.
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(mContext);
            if (liveAndBackDebug == null) {
                return;
            }
            StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
            stableLogHashMap.addInteractionId(interactId);
            stableLogHashMap.addSno("102.2");
            stableLogHashMap.addStable("1");
            stableLogHashMap.addUseMemMb();
            liveAndBackDebug.umsAgentDebugPv(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * 角色扮演弹出页面
     * @param mContext
     * @param interactId
     */
    public static void popup(Context mContext, String interactId) {

        // Shares sno 2.1 with roleplayReceive, so the event names "popup" and "receive" are what
        // tell them apart.
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(mContext);
            if (liveAndBackDebug == null) {
                return;
            }
            StableLogHashMap stableLogHashMap = new StableLogHashMap("popup");
            stableLogHashMap.addInteractionId(interactId);
            stableLogHashMap.addSno("2.1");
            stableLogHashMap.addStable("1");
            stableLogHashMap.addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 角色扮演资源开始下载
     * @param mContext
     * @param interactId
     */
    public static void loading(Context mContext, String interactId) {
        // Catches Throwable like request() and loaded(), unlike the helpers that catch only
        // Exception.
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(mContext);
            if (liveAndBackDebug == null) {
                return;
            }
            StableLogHashMap stableLogHashMap = new StableLogHashMap("loading");
            stableLogHashMap.addInteractionId(interactId);
            stableLogHashMap.addSno("2.2");
            stableLogHashMap.addStable("1");
            stableLogHashMap.addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }



    /**
     * 角色扮演 资源准备
     * @param mContext
     * @param interactId
     */
    public static void loaded(Context mContext, String interactId) {
        // isPreload and loadTime are fixed at "1" and "0" on every call, whatever the caller did.
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(mContext);
            if (liveAndBackDebug == null) {
                return;
            }
            StableLogHashMap stableLogHashMap = new StableLogHashMap("loaded");
            stableLogHashMap.addInteractionId(interactId);
            stableLogHashMap.addSno("2.3");
            stableLogHashMap.addStable("1");
            stableLogHashMap.addUseMemMb();
            stableLogHashMap.put("isPreload","1");
            stableLogHashMap.put("loadTime","0");
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }



    /**************引擎返回评测结果********************************/
    public static void speech_inter_assess_score(Context mContext, String isReplay, String interactId, String score) {
        // Unlike every other helper, this one adds no stable level. isReplay is logged as given,
        // and String.valueOf on a null score stores the text "null".
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(mContext);
            if (liveAndBackDebug == null) {
                return;
            }
            StableLogHashMap stableLogHashMap = new StableLogHashMap("receiveRolePlayScore");
            stableLogHashMap.addInteractionId(interactId);
            stableLogHashMap.addSno("3");
            stableLogHashMap.addUseMemMb();
            stableLogHashMap.put("isPlayBack", isReplay);
            stableLogHashMap.put("score", String.valueOf(score));
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
