/*
 * Static helpers that report 3v3 game stages to LiveAndBackDebug under one shared event type. Each
 * helper builds a StableLogHashMap named after its stage, adds the stage's sno code, the stable
 * flag "1" and the interaction id, then adds any stage fields and sends the map's data. When the
 * debug object is null, nothing is logged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.utils;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * 3v3游戏日志上报
 */
public class Group3v3GameLogUtils {

    /**
     * This event type is shared by every stage record below.
     */
    private static final String EVENTTYPE = "3v3game";

    /**
     * 游戏开始，100.1
     */
    public static void snoStart(LiveAndBackDebug liveAndBackDebug, String interactiveId, String signalType) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
            stableLogHashMap.addSno("100.1").addStable("1");
            stableLogHashMap.addInteractionId(interactiveId);
            // Only the start record carries signalType.
            stableLogHashMap.put("signalType", signalType);
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        }
    }

    /**
     * 游戏弹层开始创建，2.1
     */
    public static void snoPopup(LiveAndBackDebug liveAndBackDebug, String interactiveId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("popup");
            stableLogHashMap.addSno("2.1").addStable("1");
            stableLogHashMap.addInteractionId(interactiveId);
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        }
    }

    /**
     * 弹显loading开始，2.2
     */
    public static void snoLoading(LiveAndBackDebug liveAndBackDebug, String interactiveId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("loading");
            stableLogHashMap.addSno("2.2").addStable("1");
            stableLogHashMap.addInteractionId(interactiveId);
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        }
    }

    /**
     * 游戏加载完成，2.3
     *
     * @param isPreload  是否是预加载
     * @param loadTime   加载耗时
     */
    public static void snoLoad(LiveAndBackDebug liveAndBackDebug, String interactiveId, boolean isPreload,
                               long loadTime, String errInfo) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("loaded");
            stableLogHashMap.addSno("2.3").addStable("1");
            stableLogHashMap.addInteractionId(interactiveId);
            // The boolean is encoded as "1" or "0", and loadTime as a decimal string, so 1500
            // becomes "1500". errInfo is put as given, even if null.
            stableLogHashMap.put("isPreload", isPreload ? "1" : "0");
            stableLogHashMap.put("loadTime", String.valueOf(loadTime));
            stableLogHashMap.put("errInfo", errInfo);
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        }
    }

}
