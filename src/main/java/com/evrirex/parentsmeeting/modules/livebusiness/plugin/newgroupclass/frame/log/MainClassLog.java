/*
 * Logs 3v3 main-room UI events under the fixed event type livenew3v3frame and skips everything
 * when the logger is null. Each method builds a StableLogHashMap with a label and an sno code. The
 * x.2 codes are sent as clicks with log2SnoClick, and the x.1 codes as page views with log2SnoPv,
 * except sno3_1, which is sent as a click. No method adds a stable value or an interaction id, and
 * the class keeps no state besides the event type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class MainClassLog {
    private static String event_type = "livenew3v3frame";

    /**
     * 小组信息展示
     *
     * @param mLiveLogger
     */
    public static void sno1_1(ILiveLogger mLiveLogger) {
        // Page-view record for sno 1.1; sno1_2 logs the same label as a click.
        if (mLiveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("groupInfo-button");
            stableLogHashMap.addSno("1.1");
            mLiveLogger.log2SnoPv(event_type, stableLogHashMap.getData());
        }
    }

    public static void sno1_2(ILiveLogger mLiveLogger) {
        if (mLiveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("groupInfo-button");
            stableLogHashMap.addSno("1.2");
            mLiveLogger.log2SnoClick(event_type, stableLogHashMap.getData());
        }
    }

    /**
     * 小组聊天内容
     *
     * @param mLiveLogger
     */
    public static void sno2_1(ILiveLogger mLiveLogger) {
        // Reuses the groupInfo-button label from the 1.x methods, so only sno 2.1 or 2.2 separates
        // these records from those.
        if (mLiveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("groupInfo-button");
            stableLogHashMap.addSno("2.1");
            mLiveLogger.log2SnoPv(event_type, stableLogHashMap.getData());
        }
    }

    public static void sno2_2(ILiveLogger mLiveLogger) {
        if (mLiveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("groupInfo-button");
            stableLogHashMap.addSno("2.2");
            mLiveLogger.log2SnoClick(event_type, stableLogHashMap.getData());
        }
    }

    /**
     * 视频窗口
     *
     * @param mLiveLogger
     */
    public static void sno3_1(ILiveLogger mLiveLogger) {
        if (mLiveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("video-show");
            stableLogHashMap.addSno("3.1");
            // Although numbered .1, this record goes through log2SnoClick rather than log2SnoPv.
            mLiveLogger.log2SnoClick(event_type, stableLogHashMap.getData());
        }
    }

    public static void sno3_2(ILiveLogger mLiveLogger, boolean ismute, long muteuserId) {
        if (mLiveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("voice-button");
            // ismute is stored as "true" or "false" text and muteuserId as decimal text, so 1024
            // becomes "1024".
            stableLogHashMap.put("ismute", ismute ? "true" : "false");
            stableLogHashMap.put("muteuserId", String.valueOf(muteuserId));
            stableLogHashMap.addSno("3.2");
            mLiveLogger.log2SnoClick(event_type, stableLogHashMap.getData());
        }
    }

    public static void sno4_2(ILiveLogger mLiveLogger, boolean ismute, long muteuserId) {
        if (mLiveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("video-button");
            stableLogHashMap.put("ismute", ismute ? "true" : "false");
            stableLogHashMap.put("muteuserId", String.valueOf(muteuserId));
            // Same fields as sno3_2, but under the video-button label with sno 4.2.
            stableLogHashMap.addSno("4.2");
            mLiveLogger.log2SnoClick(event_type, stableLogHashMap.getData());
        }
    }

    /**
     * 聊天切换按钮
     *
     * @param mLiveLogger
     */
    public static void sno5_1(ILiveLogger mLiveLogger) {
        // The chat switch pair follows the usual split: 5.1 is a page view and 5.2 a click.
        if (mLiveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("chat-change-button");
            stableLogHashMap.addSno("5.1");
            mLiveLogger.log2SnoPv(event_type, stableLogHashMap.getData());
        }
    }

    public static void sno5_2(ILiveLogger mLiveLogger) {
        if (mLiveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("chat-change-button");
            stableLogHashMap.addSno("5.2");
            mLiveLogger.log2SnoClick(event_type, stableLogHashMap.getData());
        }
    }
}
