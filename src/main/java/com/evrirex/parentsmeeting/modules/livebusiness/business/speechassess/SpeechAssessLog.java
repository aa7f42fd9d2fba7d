/*
 * Builds and sends voice-assessment tracking events. Each public method gets the LiveAndBackDebug
 * proxy for the context through getDebugInstance and fills a StableLogHashMap with an event name,
 * the interaction id and, for funnel events, a sequence tag and memory use. It then hands the
 * map's data over under EVENTTYPE or DEBUG_LOG. Funnel steps go out through umsAgentDebugInter or
 * umsAgentDebugPv, and diagnostics go through umsAgentDebugSys. If no proxy is found, nothing is
 * sent, and each method catches exceptions itself so a logging failure does not reach the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * speechassess 模块log
 */
public class SpeechAssessLog {
    /**
     * Event type shared by the flow events from start through request; the diagnostic methods log
     * under DEBUG_LOG instead.
     */
    public static final String EVENTTYPE = "voicetest";
    
    /**
     * Resolves the debug proxy through ProxUtil for the given context; every caller checks the
     * result for null and skips logging when it is absent.
     */
    static LiveAndBackDebug getDebugInstance(Context context) {
        return ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }
    
    /**
     * Event type for the system-debug channel, used by the no-permission, error-code and
     * speechDebug methods.
     */
    private static final String DEBUG_LOG = "DEBUG_LOG_SPEECH_ASSESS";
    
    public static void start(Context context, String interactionId, String signalType) {
        // 1. start: 收到 【语音测评】 命令字后调用
        try {
            // The lookup sits inside the try, so a failure here is printed and swallowed like any
            // other logging error.
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("start");
                logHashMap.addInteractionId(interactionId);
                logHashMap.addSno("100.1").addUseMemMb();
                // signalType is stored as passed; the playback driver passes an empty string.
                logHashMap.put("signalType", signalType);
                logHashMap.addStable("1");
                // Sent as an interaction event, unlike show and receive, which use the page-view
                // channel.
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 在语音测评出现的时候，调用，表示开始正常进入流程
     *
     * @param context
     * @param interactionId start 收到的命令字中透传的interactionId参数
     */
    public static void show(Context context, String interactionId) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("show");
                logHashMap.addInteractionId(interactionId);
                logHashMap.addSno("100.2").addUseMemMb();
                logHashMap.addStable("1");
                // show uses umsAgentDebugPv rather than umsAgentDebugInter, so it reaches the
                // page-view channel.
                liveAndBackDebug.umsAgentDebugPv(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * 提交答案后，调用
     *
     * @param context
     * @param interactionId show中的interactionId参数
     * @param isResubmit    是否是重新提交
     */
    public static ConcurrentHashMap<String, String> submit(Context context, String interactionId, boolean success, String reqTime, boolean isResubmit) {
        // Returns the submitted fields so the caller can reuse them; the entries are tagged 100.3
        // and include the request time and a resubmit flag.
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("submit");
                logHashMap.addInteractionId(interactionId);
                logHashMap.addSno("100.3").addUseMemMb();
                logHashMap.put("reqTime", reqTime);
                // The success flag is recorded through addEx rather than a plain put.
                logHashMap.addEx(success);
                logHashMap.addStable("1");
                // Booleans are encoded as "1" or "0" here, as in popup and the debug methods.
                logHashMap.put("isResubmit", isResubmit ? "1" : "0");
                
                // The entries are copied into a new ConcurrentHashMap before sending, so the
                // caller gets its own map of the fields.
                ConcurrentHashMap<String, String> concurrentHashMap = new ConcurrentHashMap<>(logHashMap.getData());
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
                return concurrentHashMap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when there is no proxy or an exception was caught, so callers get an empty map
        // and never null.
        return new ConcurrentHashMap<>();
    }
    
    /**
     * 提交答案时间（带评测结果，不带评测结果都是该节点），只调用一次
     *
     * @param context
     * @param interactionId start 收到的命令字中透传的interactionId参数
     */
    public static void receive(Context context, String interactionId) {
        // Tagged 100.4 and sent as a page view; the flow comment above says it is called only once
        // per submission.
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("receive");
                logHashMap.addInteractionId(interactionId);
                logHashMap.addSno("100.4").addUseMemMb();
                logHashMap.addStable("1");
                liveAndBackDebug.umsAgentDebugPv(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 语音测评正常结束，一般是用户主动触发，倒计时结束也是用户主动触发
     *
     * @param context
     * @param interactionId start 收到的命令字中透传的interactionId参数
     */
    public static void end(Context context, String interactionId) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("end");
                logHashMap.addInteractionId(interactionId);
                // Shares tag 102.1 with closeShow, but goes out as an interaction event named
                // "end".
                logHashMap.addSno("102.1").addUseMemMb();
                logHashMap.addStable("1");
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 在语音测评关闭的时候，调用
     */
    public static void closeShow(Context context, String interactionId) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                // Reuses the event name "show" on the page-view channel; the tag 102.1 instead of
                // 100.2 is what separates it from show.
                StableLogHashMap logHashMap = new StableLogHashMap("show");
                logHashMap.addInteractionId(interactionId);
                logHashMap.addSno("102.1").addUseMemMb();
                logHashMap.addStable("1");
                liveAndBackDebug.umsAgentDebugPv(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void popup(Context context,String interactionId,boolean isLocal,boolean getQuestionSucess,String errMsg){
        // Records the outcome of fetching the question under tag 2.1; the driver passes isLocal
        // false and an empty errMsg on success, or the server message on failure.
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("popup");
                logHashMap.addInteractionId(interactionId);
                logHashMap.addSno("2.1").addUseMemMb();
                logHashMap.addStable("1");
                logHashMap.put("isLocal", isLocal ? "1" : "0");
                logHashMap.addEx(getQuestionSucess);
                logHashMap.put("errMsg", errMsg);
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用语音评测页面开始加载
     */
    public static void loading(Context context, String interactionId){
        // This method and the next two catch Throwable rather than Exception, so Errors raised
        // while logging are swallowed as well.
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("loading");
                logHashMap.addInteractionId(interactionId);
                logHashMap.addSno("2.2").addUseMemMb();
                logHashMap.addStable("1");
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 语音评测loaded 调用，预加载或正常返回需要携带参数
     */
    public static void loaded(Context context, String interactionId){
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("loaded");
                logHashMap.addInteractionId(interactionId);
                logHashMap.addSno("2.3").addUseMemMb();
                logHashMap.addStable("1");
                logHashMap.put("isPreload","1");//是否是预加载，预加载返回1，当前版本有预加载因此加死1
                logHashMap.put("loadTime","0");//加载时长，时长为0说明媒体已缓存
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 语音评测课件列表请求
     */
    public static void request(Context context, String interactionId){
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("request");
                logHashMap.addInteractionId(interactionId);
                logHashMap.addSno("4.2").addUseMemMb();
                // The only event in this class marked with stable "2"; the others use "1".
                logHashMap.addStable("2");
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有麦克风权限
     */
    public static void debugSpeechNoPermission(Context context, boolean isPlayBack, String intractionId) {
        // The no-permission diagnostic carries no tag or stable marker, only the event name,
        // interaction id and playback flag.
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("noPermission");
                logHashMap.addInteractionId(intractionId);
                logHashMap.put("isPlayBack", isPlayBack ? "1" : "0");
                liveAndBackDebug.umsAgentDebugSys(DEBUG_LOG, logHashMap.getData());
            }
        } catch (Exception e) {

        }
    }


    /**
     * 发送星火错误异常
     *
     * @param context
     * @param intractionId
     * @param errorNo
     * @param sid
     */
    public static void debugSpeechErrorCode(Context context, boolean isPlayBack, String intractionId,  int errorNo,String sid) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                // The error number is stored as its decimal string, next to the sid from the
                // speech engine.
                StableLogHashMap logHashMap = new StableLogHashMap("receiveSpeechErrorNo");
                logHashMap.addInteractionId(intractionId);
                logHashMap.put("isPlayBack", isPlayBack ? "1" : "0");
                logHashMap.put("errorNo",String.valueOf(errorNo));
                logHashMap.put("sid",sid);
                liveAndBackDebug.umsAgentDebugSys(DEBUG_LOG, logHashMap.getData());
            }
        } catch (Exception e){

        }
    }
    /**
     * oral eval 调试日志
     */
    public static void speechDebug(Context context, String intractionId, String data) {

        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("speechDebug");
                logHashMap.put("data",data);
                // The interaction id is optional here; a null id leaves the key out, while data is
                // added regardless.
                if (intractionId != null) {
                    logHashMap.addInteractionId(intractionId);
                }
                liveAndBackDebug.umsAgentDebugSys(DEBUG_LOG, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Forwards a caller-built map to the debug channel unchanged, with no event name or
     * interaction id added.
     */
    public static void speechDebugUpload(Context context,Map<String, String> mData) {

        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                liveAndBackDebug.umsAgentDebugSys(DEBUG_LOG, mData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
