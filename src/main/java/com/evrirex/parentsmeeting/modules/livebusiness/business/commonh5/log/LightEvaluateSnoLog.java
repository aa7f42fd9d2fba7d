/*
 * Sends evaluation-popup tracking events. Each public method pairs a fixed sno with a log type and
 * hands them to sno, which sends them under the event id "rate_alert" with stable "2". For
 * example, snoEvaluteClose sends log type "rate_alert_close" with sno "200.3".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class LightEvaluateSnoLog {
    /**
     * Shared event id for every record here; only the log type and the sno vary per event.
     */
    private static final String SNO_EVENTID = "rate_alert";

    public static void sno(LiveAndBackDebug liveAndBackDebug, String sno, String logtype) {
        // A null LiveAndBackDebug makes the call a no-op.
        if (liveAndBackDebug != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap(logtype);
                logHashMap.addSno(sno).addStable("2");
                liveAndBackDebug.umsAgentDebugInter(SNO_EVENTID, logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 弹窗展示
     */
    public static void snoEvaluteShow(LiveAndBackDebug liveAndBackDebug) {
        sno(liveAndBackDebug, "200.1", "rate_alert_show");
    }

    /**
     * 点击"非常满意"按钮
     */
    public static void snoEvaluteClick(LiveAndBackDebug liveAndBackDebug) {
        sno(liveAndBackDebug, "200.2", "rate_click");
    }

    /**
     * 点击关闭
     */
    public static void snoEvaluteClose(LiveAndBackDebug liveAndBackDebug) {
        sno(liveAndBackDebug, "200.3", "rate_alert_close");
    }

    /**
     * 点击跳转到我的课程
     */
    public static void snoEvaluteToMyClass(LiveAndBackDebug liveAndBackDebug) {
        sno(liveAndBackDebug, "200.4", "rate_alert_jump_to_realclass");
    }

    /**
     * 点击退出直播间
     */
    public static void snoEvaluteQuitLiveroom(LiveAndBackDebug liveAndBackDebug) {
        sno(liveAndBackDebug, "200.5", "rate_alert_quit_liveroom");
    }

    /**
     * 达到弹窗弹出时机
     */
    public static void snoEvaluteCanShow(LiveAndBackDebug liveAndBackDebug) {
        sno(liveAndBackDebug, "200.6", "rate_alert_can_show");
    }
}
