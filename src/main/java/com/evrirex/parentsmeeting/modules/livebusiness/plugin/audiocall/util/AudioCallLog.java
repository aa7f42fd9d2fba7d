/*
 * Builds and sends tracking events for the on-mic feature, all under one event type. Each method
 * creates a StableLogHashMap with an action name, sets a fixed sno code, the stable flag "1" and
 * the current memory use, adds the interaction id, and sends the map's data through the shared
 * logger. sno100_1, sno100_3 and sno102_1 send as click events; the other methods send as
 * page-view events. Methods from sno4_1 on also call addExY, and sno100_3 sets the ex field from
 * its result.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.util;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/**
 * 通用能力日志规范 暗号 100
 */
public class AudioCallLog {
    /**
     * Event type shared by every report this class sends.
     */
    private final String EVENT_TYPE = "live_selectmic";
    /**
     * Logger supplied by the caller; each method passes its map data straight to it.
     */
    private final DLLogger mLogger;

    public AudioCallLog(DLLogger logger) {
        this.mLogger = logger;
    }

    /**
     * Adds the signal type alongside the interaction id; sent as a click event under the action
     * "start".
     */
    public void sno100_1(String interactionid, String signalType) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
        stableLogHashMap.addSno("100.1").addStable("1")
                .addUseMemMb();
        stableLogHashMap.put("interactionid", interactionid);
        stableLogHashMap.put("signalType", signalType);
        mLogger.log2SnoClick(EVENT_TYPE, stableLogHashMap.getData());
    }

    /**
     * Same fields as sno100_1, but sent as a page-view event with the action "show".
     */
    public void sno100_2(String interactionid, String signalType) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
        stableLogHashMap.addSno("100.2").addStable("1")
                .addUseMemMb();
        stableLogHashMap.put("interactionid", interactionid);
        stableLogHashMap.put("signalType", signalType);
        mLogger.log2SnoPv(EVENT_TYPE, stableLogHashMap.getData());
    }

    /**
     * 发起在麦或取消在麦申请
     */
    public void sno100_3(String interactionid, boolean result) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
        stableLogHashMap.addSno("100.3").addStable("1")
                .addUseMemMb();
        stableLogHashMap.put("interactionid", interactionid);
        // The ex field becomes "Y" when result is true and "N" otherwise, instead of the fixed
        // addExY used by later methods.
        stableLogHashMap.addEx(result ? "Y" : "N");
        mLogger.log2SnoClick(EVENT_TYPE, stableLogHashMap.getData());
    }

    /**
     * 收到在麦信令
     */
    public void sno100_4(String interactionid) {
        // Carries only the interaction id, sent as a page-view event.
        StableLogHashMap stableLogHashMap = new StableLogHashMap("receive");
        stableLogHashMap.addSno("100.4").addStable("1")
                .addUseMemMb();
        stableLogHashMap.put("interactionid", interactionid);
        mLogger.log2SnoPv(EVENT_TYPE, stableLogHashMap.getData());
    }

    /**
     * 在麦取消申请操作上报
     */
    public void sno102_1(String interactionid) {
        // Sent as a click event with the action "end"; no ex field is added.
        StableLogHashMap stableLogHashMap = new StableLogHashMap("end");
        stableLogHashMap.addSno("102.1").addStable("1")
                .addUseMemMb();
        stableLogHashMap.put("interactionid", interactionid);
        mLogger.log2SnoClick(EVENT_TYPE, stableLogHashMap.getData());
    }

    /**
     * Page-view counterpart of sno102_1 with the action "show".
     */
    public void sno102_2(String interactionid) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
        stableLogHashMap.addSno("102.2").addStable("1")
                .addUseMemMb();
        stableLogHashMap.put("interactionid", interactionid);
        mLogger.log2SnoPv(EVENT_TYPE, stableLogHashMap.getData());
    }

    /**
     * 放弃在麦申请
     */
    public void sno4_1(String interactionid) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("give up");
        // From here on, each method adds a fixed ex value through addExY before the stable flag.
        stableLogHashMap.addSno("4.1").addExY().addStable("1")
                .addUseMemMb();
        stableLogHashMap.put("interactionid", interactionid);
        mLogger.log2SnoPv(EVENT_TYPE, stableLogHashMap.getData());
    }

    /**
     * 开始在麦申请的上报 1
     */
    public void sno8_1(String interactionid) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("start speak");
        stableLogHashMap.addSno("8.1").addExY().addStable("1")
                .addUseMemMb();
        stableLogHashMap.put("interactionid", interactionid);
        mLogger.log2SnoPv(EVENT_TYPE, stableLogHashMap.getData());
    }

    /**
     * 开始在麦申请的上报 2
     */
    public void sno8_2(String interactionid) {
        // Identical to sno8_1 apart from the sno code "8.2".
        StableLogHashMap stableLogHashMap = new StableLogHashMap("start speak");
        stableLogHashMap.addSno("8.2").addExY().addStable("1")
                .addUseMemMb();
        stableLogHashMap.put("interactionid", interactionid);
        mLogger.log2SnoPv(EVENT_TYPE, stableLogHashMap.getData());
    }

    public void sno10_1(String interactionid) {
        // Uses the same "start speak" action as sno8_1 and sno8_2; only the sno code "10.1" sets
        // it apart.
        StableLogHashMap stableLogHashMap = new StableLogHashMap("start speak");
        stableLogHashMap.addSno("10.1").addExY().addStable("1")
                .addUseMemMb();
        stableLogHashMap.put("interactionid", interactionid);
        mLogger.log2SnoPv(EVENT_TYPE, stableLogHashMap.getData());
    }

    /**
     * 结束在麦申请的上报
     */
    public void sno11_1(String interactionid) {
        // Reports the "finish speak" action under sno "11.1".
        StableLogHashMap stableLogHashMap = new StableLogHashMap("finish speak");
        stableLogHashMap.addSno("11.1").addExY().addStable("1")
                .addUseMemMb();
        stableLogHashMap.put("interactionid", interactionid);
        mLogger.log2SnoPv(EVENT_TYPE, stableLogHashMap.getData());
    }

    /**
     * 踢出在麦申请
     */
    public void sno13_1(String interactionid) {
        // Reports a received kick-off under sno "13.1".
        StableLogHashMap stableLogHashMap = new StableLogHashMap("receive kick off");
        stableLogHashMap.addSno("13.1").addExY().addStable("1")
                .addUseMemMb();
        stableLogHashMap.put("interactionid", interactionid);
        mLogger.log2SnoPv(EVENT_TYPE, stableLogHashMap.getData());
    }

    /**
     * 结束在麦申请
     */
    public void sno15_1(String interactionid) {
        // Reports a received end under sno "15.1".
        StableLogHashMap stableLogHashMap = new StableLogHashMap("receive end");
        stableLogHashMap.addSno("15.1").addExY().addStable("1")
                .addUseMemMb();
        stableLogHashMap.put("interactionid", interactionid);
        mLogger.log2SnoPv(EVENT_TYPE, stableLogHashMap.getData());
    }

}
