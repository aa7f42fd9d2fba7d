/*
 * Static builders for collective speech tracking records, in two groups. The first nine methods
 * send through UmsAgentManager.umsAgentDebug with a Context, under event "live_collective_speech"
 * and sno 1.1 to 1.9. The rest send through a DLLogger under "Speaktogether" with sno 2.1, 3.1,
 * 4.1, 100.x and 102.x. These also add memory usage and an "eventtype" field. In that second group
 * a null logger skips only the send; the record is still assembled first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.config;

import android.content.Context;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class CollectiveSpeechLog {
    private static final String EVENT_ID = "live_collective_speech";

    /**
     * Sends sno 1.1 with action "open". The boolean status is written as the text "true" or
     * "false" under key "start", and message goes under "method".
     */
    public static void snoReceive(Context context, String activeId, String message, boolean status) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("open"); // 开启
        stableLogHashMap.addSno("1.1").addStable("1").addInteractionId(activeId);
        stableLogHashMap.put("method", message);
        stableLogHashMap.put("start", String.valueOf(status));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, stableLogHashMap.getData());
    }

    /**
     * fail_reason is added only when errorMsg is non-null. A call with null logs just joinResult,
     * while an empty string is still written as an empty reason.
     */
    public static void snoJoinRTC(Context context, String activeId, boolean joinResult, String errorMsg) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("joinRTC"); // 加入RTC
        stableLogHashMap.addSno("1.2").addStable("1").addInteractionId(activeId);
        stableLogHashMap.put("joinResult", String.valueOf(joinResult));
        if (errorMsg != null) {
            stableLogHashMap.put("fail_reason", errorMsg);
        }
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, stableLogHashMap.getData());
    }

    /**
     * Paired with snoAPPonPause: same keys, but sno 1.3 here and 1.4 there, with status stored
     * under "start".
     */
    public static void snoAPPonResume(Context context, String activeId, boolean status) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("onResume"); // 加入APPonResume
        stableLogHashMap.addSno("1.3").addStable("1").addInteractionId(activeId);
        stableLogHashMap.put("start", String.valueOf(status));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, stableLogHashMap.getData());
    }

    public static void snoAPPonPause(Context context, String activeId, boolean status) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("onPause"); // 加入APPonPause
        stableLogHashMap.addSno("1.4").addStable("1").addInteractionId(activeId);
        stableLogHashMap.put("start", String.valueOf(status));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, stableLogHashMap.getData());
    }

    /**
     * closeProcess is written under "userClose" and status under "start", both as "true"/"false"
     * text, beside the method message.
     */
    public static void snoReceiveOver(Context context, String activeId, String message, boolean closeProcess, boolean status) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("overmic"); // 关闭
        stableLogHashMap.addSno("1.5").addStable("1").addInteractionId(activeId);
        stableLogHashMap.put("method", message);
        stableLogHashMap.put("userClose", String.valueOf(closeProcess));
        stableLogHashMap.put("start", String.valueOf(status));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, stableLogHashMap.getData());
    }

    /**
     * The leaveChannel string is stored as passed, with no conversion, under sno 1.6.
     */
    public static void snoLeaveRTC(Context context, String activeId, String leaveChannel) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("leaveRTC"); // 关闭
        stableLogHashMap.addSno("1.6").addStable("1").addInteractionId(activeId);
        stableLogHashMap.put("leaveChannel", leaveChannel);
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, stableLogHashMap.getData());
    }

    /**
     * errorCode is turned into text with String.valueOf, so -1 is logged as "-1".
     */
    public static void snoRecognizeError(Context context, String activeId, int errorCode) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("recognizeError"); // 语音识别错误
        stableLogHashMap.addSno("1.7").addStable("1").addInteractionId(activeId);
        stableLogHashMap.put("errorCode", String.valueOf(errorCode));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, stableLogHashMap.getData());
    }

    /**
     * originalVolume is written under the key "volume". The left and right values are kept as the
     * caller's strings and are not parsed.
     */
    public static void snoPlayerVolume(Context context, String activeId, String leftVolume, String rightVolume, String originalVolume) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("playerVolume"); // 播放视频音量
        stableLogHashMap.addSno("1.8").addStable("1").addInteractionId(activeId);
        stableLogHashMap.put("volume", originalVolume);
        stableLogHashMap.put("leftVolume", leftVolume);
        stableLogHashMap.put("rightVolume", rightVolume);
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, stableLogHashMap.getData());
    }

    /**
     * Sends sno 1.9; the used flag is stored as "true" or "false" under "audioUsed".
     */
    public static void snoCheckAudioUsed(Context context, String activeId, boolean used) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("AudioRecord"); // 获取麦权限
        stableLogHashMap.addSno("1.9").addStable("1").addInteractionId(activeId);
        stableLogHashMap.put("audioUsed", String.valueOf(used));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, stableLogHashMap.getData());
    }

    /**
     * Both constants hold the same text but fill different slots. SNO_EVENT_ID picks the logger
     * event, and SNO_EVENT_TYPE is written into each record as "eventtype".
     */
    private static final String SNO_EVENT_ID = "Speaktogether";
    private static final String SNO_EVENT_TYPE = "Speaktogether";

    /**
     * 收到Speaktogether
     */
    public static void snoReceiveIRCMsg(DLLogger dlLogger, String activeId, String method, String from, String pub) {
        // The record is assembled even when dlLogger is null; only the send below is skipped.
        // method, from and pub are copied in as passed.
        StableLogHashMap stableLogHashMap = new StableLogHashMap("receiveSpeaktogether");
        stableLogHashMap.addSno("2.1").addStable("1").addInteractionId(activeId).addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        stableLogHashMap.put("method", method);
        stableLogHashMap.put("from", from);
        stableLogHashMap.put("pub", pub);
        if (dlLogger != null) dlLogger.log2SnoClick(SNO_EVENT_ID, stableLogHashMap.getData());
    }

    /**
     * 显示麦克风
     */
    public static void snoVisiableMIC(DLLogger dlLogger, String activeId) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("showSpeaktogether");
        // Uses stable "2", unlike every other record in this class, which uses "1".
        stableLogHashMap.addSno("3.1").addStable("2").addInteractionId(activeId).addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (dlLogger != null) dlLogger.log2SnoPv(SNO_EVENT_ID, stableLogHashMap.getData());
    }

    /**
     * 上传
     */
    public static void snoSubmitMsg(DLLogger dlLogger, String activeId, String msg) {
        // Sends sno 4.1 as a click, carrying the caller's msg under "message".
        StableLogHashMap stableLogHashMap = new StableLogHashMap("submitSpeaktogether");
        stableLogHashMap.addSno("4.1").addStable("1").addInteractionId(activeId).addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        stableLogHashMap.put("message", msg);
        if (dlLogger != null) dlLogger.log2SnoClick(SNO_EVENT_ID, stableLogHashMap.getData());
    }


    /**
     * Sends sno 100.1 as a click; it opens the 100.x series that snoShow, snoSubmit and snoReceive
     * continue.
     */
    public static void snoStart(DLLogger dlLogger, String activeId) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
        stableLogHashMap.addSno("100.1").addStable("1").addInteractionId(activeId).addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (dlLogger != null) dlLogger.log2SnoClick(SNO_EVENT_ID, stableLogHashMap.getData());
    }

    /**
     * Shares the action "show" with snoEndShow. The two records differ only by sno, 100.2 here and
     * 102.2 there.
     */
    public static void snoShow(DLLogger dlLogger, String activeId) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
        stableLogHashMap.addSno("100.2").addStable("1").addInteractionId(activeId).addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (dlLogger != null) dlLogger.log2SnoPv(SNO_EVENT_ID, stableLogHashMap.getData());
    }

    /**
     * The success flag goes through addEx. Apart from that, this matches snoStart with sno 100.3.
     */
    public static void snoSubmit(DLLogger dlLogger, String activeId, boolean isSuccess) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
        stableLogHashMap.addSno("100.3").addStable("1").addInteractionId(activeId).addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        stableLogHashMap.addEx(isSuccess);
        if (dlLogger != null) dlLogger.log2SnoClick(SNO_EVENT_ID, stableLogHashMap.getData());
    }

    /**
     * Overload of the Context-based snoReceive, chosen by parameter types. This one sends sno
     * 100.4 as a page view through the DLLogger.
     */
    public static void snoReceive(DLLogger dlLogger, String activeId) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("receive");
        stableLogHashMap.addSno("100.4").addStable("1").addInteractionId(activeId).addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (dlLogger != null) dlLogger.log2SnoPv(SNO_EVENT_ID, stableLogHashMap.getData());
    }
    /**
     * 语音结束
     */
    public static void snoEnd(DLLogger dlLogger, String activeId) {
        // Sends sno 102.1 with action "end" as a click, and snoEndShow follows it as 102.2.
        StableLogHashMap stableLogHashMap = new StableLogHashMap("end");
        stableLogHashMap.addSno("102.1").addStable("1").addInteractionId(activeId).addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (dlLogger != null) dlLogger.log2SnoClick(SNO_EVENT_ID, stableLogHashMap.getData());
    }
    /**
     * 显示语音结束
     */
    public static void snoEndShow(DLLogger dlLogger, String activeId) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
        stableLogHashMap.addSno("102.2").addStable("1").addInteractionId(activeId).addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (dlLogger != null) dlLogger.log2SnoPv(SNO_EVENT_ID, stableLogHashMap.getData());
    }

}
