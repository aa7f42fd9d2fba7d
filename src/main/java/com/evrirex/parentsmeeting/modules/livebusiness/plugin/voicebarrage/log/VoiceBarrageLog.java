/*
 * Sends analytics events for the voice-barrage flow through a caller-supplied ILiveLogger. Each
 * event method with a body builds a StableLogHashMap with its own type string and sno code, then
 * adds stable "1", the static interactId and memory usage. It sets "eventtype" and passes
 * getData() to log2SnoClick or log2SnoPv. Because interactId is read as each event is built, it
 * must be assigned first, or events record an empty string. snoRecognitionResultAndUrlLog works
 * separately, through UmsAgentManager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.log;

import android.content.Context;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

import java.util.Map;

public class VoiceBarrageLog {

    /**
     * Used both as the "eventtype" value and as the event id passed to the logger, so changing it
     * changes both.
     */
    private static final String SNO_EVENT_ID = "voice_barrage";
    private static final String SNO_EVENT_TYPE = "voice_barrage";
    private static String event_type = "voice_barrage";

    /** 开始语音弹幕 */
    public static void snoStart(Context context, boolean isVr, ILiveLogger liveLogger) {
        StableLogHashMap logHashMap = new StableLogHashMap("start");
        logHashMap.addSno("100.1").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_ID);
        // With a null liveLogger the map is still built but nothing is sent, so passing null turns
        // these events off.
        if (liveLogger != null) {
            liveLogger.log2SnoClick(SNO_EVENT_ID,logHashMap.getData());
        }
    }

    /** asr识别结束，记录耗时和平均耗时 */
    public static void snoUseTime(Context context, long duration, long time, String msg, ILiveLogger liveLogger) {
        // Shares type "start" and sno "100.1" with snoStart. Only eventtype "asr" and logtype
        // "end_recognition" tell the two apart.
        StableLogHashMap logHashMap = new StableLogHashMap("start");
        logHashMap.addSno("100.1").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", "asr");
        logHashMap.put("logtype", "end_recognition");
        logHashMap.put("msg",msg);
        // Both longs are logged as decimal strings through concatenation, so a duration of 1500
        // becomes "1500". The unit is whatever the caller passes.
        logHashMap.put("duration",duration+"");
        logHashMap.put("average_time",time+"");
        if (liveLogger != null) {
            liveLogger.log2SnoClick(SNO_EVENT_ID,logHashMap.getData());
        }
    }

    /** 展示录音输入框键盘下的语音弹幕按钮时 */
    public static void snoShow(Context context, boolean isVr, ILiveLogger liveLogger) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("100.2").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_ID);
        if (liveLogger != null) {
            // Goes through log2SnoPv, as do snoReceive and snoEndShow. The other events in this
            // class use log2SnoClick.
            liveLogger.log2SnoPv(SNO_EVENT_ID,logHashMap.getData());
        }
    }

    /**
     * 键盘上的语音弹幕按键
     * 
     * @param hasText 里面是否有文字
     */
    public static void snoTextPopup(Context context, boolean isVr, ILiveLogger liveLogger,int hasText) {
        StableLogHashMap logHashMap = new StableLogHashMap("text_popup");
        logHashMap.addSno("100.21").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_ID);
        // The int is logged as its decimal text, so a caller passing 1 records "1".
        logHashMap.put("hasText", hasText+"");
        if (liveLogger != null) {
            liveLogger.log2SnoClick(SNO_EVENT_ID,logHashMap.getData());
        }
    }

    /** 键盘上的语音弹幕按键 */
    public static void snoClick(Context context, boolean isVr, ILiveLogger liveLogger) {
        StableLogHashMap logHashMap = new StableLogHashMap("click");
        logHashMap.addSno("100.22").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_ID);
        if (liveLogger != null) {
            liveLogger.log2SnoClick(SNO_EVENT_ID,logHashMap.getData());
        }
    }

    /** 语音弹幕提交 */
    public static void snoSubmit(Context context, boolean isVr, ILiveLogger liveLogger,boolean hasText) {
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.addSno("100.3").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_ID);
        // The boolean goes through addEx instead of a named key, unlike hasText in snoTextPopup.
        logHashMap.addEx(hasText);
        if (liveLogger != null) {
            liveLogger.log2SnoClick(SNO_EVENT_ID,logHashMap.getData());
        }
    }

    /** 收到语音弹幕返回 */
    public static void snoReceive(Context context, boolean isVr, ILiveLogger liveLogger,String info) {
        StableLogHashMap logHashMap = new StableLogHashMap("receive");
        logHashMap.addSno("100.4").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_ID);
        logHashMap.addEx(info);
        if (liveLogger != null) {
            liveLogger.log2SnoPv(SNO_EVENT_ID,logHashMap.getData());
        }
    }

    /**
     * 语音弹幕结束，进入弹幕模式
     */
    public static void snoEnd(Context context,boolean isVr, ILiveLogger liveLogger) {
        StableLogHashMap logHashMap = new StableLogHashMap("end");
        logHashMap.addSno("102.1").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_ID);
        if (liveLogger != null) {
            liveLogger.log2SnoClick(SNO_EVENT_ID,logHashMap.getData());
        }
    }

    /**
     * 语音弹幕结束黄色提示条产生，展示时
     */
    public static void snoEndShow(Context context,boolean isVr, ILiveLogger liveLogger) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("102.2").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_ID);
        if (liveLogger != null) {
            liveLogger.log2SnoPv(SNO_EVENT_ID,logHashMap.getData());
        }
    }

    /**
     * 语音弹幕被老师或助教点赞
     */
    public static void snoPraise(Context context,boolean isVr, ILiveLogger liveLogger,boolean isTeacher) {
        StableLogHashMap logHashMap = new StableLogHashMap("praise");
        logHashMap.addSno("101.1").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_ID);
        logHashMap.addEx(isTeacher);
        if (liveLogger != null) {
            liveLogger.log2SnoClick(SNO_EVENT_ID,logHashMap.getData());
        }
    }


    /**
     * 同组同学表扬语音弹幕收到提醒
     */
    public static void snoReceiveRemind(Context context,boolean isVr, ILiveLogger liveLogger) {
        // Reuses type "receive" from snoReceive, but with sno "103.1" instead of "100.4" and
        // log2SnoClick instead of log2SnoPv.
        StableLogHashMap logHashMap = new StableLogHashMap("receive");
        logHashMap.addSno("103.1").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_ID);
        if (liveLogger != null) {
            liveLogger.log2SnoClick(SNO_EVENT_ID,logHashMap.getData());
        }
    }

    public static void sno2_1(ILiveLogger liveLogger, String signalType) {

    }

    public static void sno3_1(ILiveLogger liveLogger) {

    }

    public static void sno4_1(ILiveLogger liveLogger,String result) {

    }

    public static void sno5_1(ILiveLogger liveLogger) {

    }

    public static void sno6_1(ILiveLogger liveLogger,String result) {

    }

    public static void sno6_2(ILiveLogger liveLogger,String result) {

    }

    public static void sno8_1(ILiveLogger liveLogger) {

    }

    public static void sno8_2(ILiveLogger liveLogger) {

    }

    public static void sno8_3(ILiveLogger liveLogger) {

    }

    public static void sno10_1(ILiveLogger liveLogger) {

    }

    /**
     * Public, static and mutable, and read by every event method and by
     * snoRecognitionResultAndUrlLog. Any assignment affects all events built afterwards, from any
     * caller.
     */
    public static String interactId = "";

    /** 记录interactId */
    public static void snoRecognitionResultAndUrlLog(final Context context, Map<String, String> logdata) {
        // Writes into the caller's map, so logdata must be non-null and writable. Any existing
        // "interactionid" entry is replaced, and the caller still sees the added key after return.
        logdata.put("interactionid",interactId);
        // Sent through UmsAgentManager.systemLog under the name "VoiceBarrage" rather than through
        // ILiveLogger, so no logger instance is needed.
        UmsAgentManager.systemLog(context, "VoiceBarrage", logdata);
    }
}
