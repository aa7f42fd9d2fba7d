/*
 * Sends click-log records for the evaluation popup through an ILiveLogger under one event id. Each
 * public helper fixes a sno code and a type string, then delegates to sno, which builds a
 * StableLogHashMap and passes its data to log2SnoClick.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class LightEvaluateSnoLog {

    private static final String SNO_EVENTID = "rate_alert";


    /**
     * Does nothing when logger is null. Any exception while building or sending the record is
     * printed and swallowed, so callers never see a failure.
     */
    public static void sno(ILiveLogger logger, String sno, String type) {
        if (logger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap(type);
                // The stable level here is "2", whereas every SnoLog record uses "1".
                stableLogHashMap.addSno(sno).addStable("2");
                logger.log2SnoClick(SNO_EVENTID, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 点亮评价弹窗展示
     */
    public static void snoEvaluteShow(ILiveLogger logger) {
        // Each helper pairs one code in the 200.1 to 200.6 series with its own type name.
        sno(logger, "200.1", "rate_alert_show");
    }


    /**
     * 点亮评价提交
     */
    public static void snoEvaluteClick(ILiveLogger logger) {
        sno(logger, "200.2", "rate_click");
    }

    /**
     * 点亮评价弹窗点击关闭
     */
    public static void snoEvaluteClose(ILiveLogger logger) {
        sno(logger, "200.3", "rate_alert_close");
    }

    /**
     * 点亮评价弹窗点击查看我的课
     */
    public static void snoEvaluteToMyClass(ILiveLogger logger) {
        sno(logger, "200.4", "rate_alert_jump_to_realclass");
    }

    /**
     * 点亮评价点击退出直播间
     */
    public static void snoEvaluteQuitLiveroom(ILiveLogger logger) {
        sno(logger, "200.5", "rate_alert_quit_liveroom");
    }

    /**
     * 点亮评价达到展示条件
     */
    public static void snoEvaluteCanShow(ILiveLogger logger) {
        sno(logger, "200.6", "rate_alert_can_show");
    }


}
