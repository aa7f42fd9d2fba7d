/*
 * Records the tracking events of a video mic-link session: a request, page shows, raising a hand,
 * mic receipts, joining the RTC channel, cancelling, expanding the video and switching it. Each
 * method builds a fresh StableLogHashMap named by an action, chains the sno code, stable flag,
 * interaction id and memory use onto it, then passes getData() to either log2SnoClick or
 * log2SnoPv. Calls share no state beyond the injected logger and the fixed event id, so they may
 * come in any order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class VideoCallLog {

    /**
     * Receives every record; no method checks it for null, so it must be supplied.
     */
    private final ILiveLogger mDLLogger;
    /**
     * Every record, whichever method sends it, is filed under this one event id.
     */
    private static final String EVENT_ID = "live_videomic";

    public VideoCallLog(ILiveLogger dlLogger) {
        mDLLogger = dlLogger;
    }

    /**
     * 连麦请求
     */
    public void snoReceive(String interactId, String signalType) {
        StableLogHashMap logHashMap = new StableLogHashMap("start");
        logHashMap.addSno("100.1").addStable("1").addInteractionId(interactId).addUseMemMb();
        // The raw signal type is added as an extra key after the chained fields.
        logHashMap.put("signalType", signalType);
        mDLLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
    }

    /**
     * 连麦页面展示
     */
    public void snoShow(String interactId) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("100.2").addStable("1").addInteractionId(interactId).addUseMemMb();
        mDLLogger.log2SnoPv(EVENT_ID, logHashMap.getData());
    }

    /**
     * 学生举手
     */
    public void snoRaiseHand(String interactId, boolean isSuccess) {
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        // The raise-hand outcome is written as "Y" or "N" through the String form of addEx.
        logHashMap.addSno("100.3").addStable("1").addInteractionId(interactId).addEx(isSuccess ? "Y" : "N").addUseMemMb();
        mDLLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
    }

    /**
     * 学生收到连麦回执
     *
     * @param interactId 互动 id
     * @param signalType 信令类型
     * @param isSuccess  是否连麦成功
     */
    public void snoReceiveOnMic(String interactId, String signalType, boolean isSuccess) {
        StableLogHashMap logHashMap = new StableLogHashMap("receive");
        // Whether the mic link succeeded maps to "Y" or "N", like the raise-hand record.
        logHashMap.addSno("100.4").addStable("1").addInteractionId(interactId).addEx(isSuccess ? "Y" : "N").addUseMemMb();
        logHashMap.put("signalType", signalType);
        mDLLogger.log2SnoPv(EVENT_ID, logHashMap.getData());
    }

    /**
     * 学生收到下麦回执
     *
     * @param interactId 互动 id
     * @param signalType 信令类型
     */
    public void snoReceiveOver(String interactId, String signalType) {
        StableLogHashMap logHashMap = new StableLogHashMap("end");
        // The end receipt uses a sno from the 102 range, like the end page below, while the start
        // events use the 100 range.
        logHashMap.addSno("102.1").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("signalType", signalType);
        mDLLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
    }

    /**
     * 连麦结束页面展示
     */
    public void snoOver(String interactId) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("102.2").addStable("1").addInteractionId(interactId).addUseMemMb();
        mDLLogger.log2SnoPv(EVENT_ID, logHashMap.getData());
    }

    /**
     * 进入 RTC 频道
     *
     * @param success 进入RTC 频道结果
     */
    public void snoJoinRTC(String interactId, boolean success, String failReason) {
        StableLogHashMap logHashMap = new StableLogHashMap("join");
        logHashMap.addSno("2.2").addStable("1").addInteractionId(interactId).addUseMemMb();
        // Unlike the Y/N methods, the boolean goes straight to addEx.
        logHashMap.addEx(success);
        // The key is left out whenever failReason is null, so a join passed no reason carries no
        // fail_reason.
        if (failReason != null) {
            logHashMap.put("fail_reason", failReason);
        }
        mDLLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
    }

    /**
     * 连麦取消
     */
    public void snoGiveup(String interactId) {
        StableLogHashMap logHashMap = new StableLogHashMap("cancelclick");
        // Stable flag "2" is shared only with snoOpenup; every other method sends "1".
        logHashMap.addSno("3.2").addStable("2").addInteractionId(interactId).addUseMemMb();
        mDLLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
    }

    /**
     * 视频展开
     *
     * @param openUp 是否展开
     */
    public void snoOpenup(String interactId, boolean isPlayBack, boolean openUp) {
        // One flag picks both fields: true gives action "openup" with sno "3.4", false gives
        // "packup" with "3.3".
        StableLogHashMap logHashMap = new StableLogHashMap(openUp ? "openup" : "packup");
        if (openUp) {
            logHashMap.addSno("3.4");
        } else {
            logHashMap.addSno("3.3");
        }
        logHashMap.addStable("2").addInteractionId(interactId).addUseMemMb();
        // Playback is stored as "1" and live as "0".
        logHashMap.put("isPlayBack", isPlayBack ? "1" : "0");
        mDLLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
    }

    /**
     * 视频开关
     */
    public void snoVideoSwitch(String interactId, boolean closeVideo) {
        StableLogHashMap logHashMap = new StableLogHashMap("closevideo");
        // Note the inversion: closing the video sends "1", reopening sends "2".
        logHashMap.put("closevideo_type", closeVideo ? "1" : "2");
        logHashMap.addSno("3.5").addStable("1").addInteractionId(interactId).addUseMemMb();
        mDLLogger.log2SnoPv(EVENT_ID, logHashMap.getData());
    }
}
