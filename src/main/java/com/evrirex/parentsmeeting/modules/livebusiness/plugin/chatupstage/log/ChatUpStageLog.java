/*
 * Static helpers, each sending one log record for the message wall under the event type
 * comment_show. Each one builds a StableLogHashMap with its own action string and sno id, sets
 * stable to "1", calls addUseMemMb, and puts the message id under interactionid. Only sno_100_1
 * sends through log2SnoClick; the others use log2SnoPv. The logger is used without a null check,
 * so callers must pass a non-null one, as ChatUpStageBll does.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/**
 * 直播课-课件交互,上墙留言
 */
public class ChatUpStageLog {
    /**
     * Shared by all five helpers, so every record lands under the same event type.
     */
    private static String EVENT_TYPE = "comment_show";

    /**
     * id=100.1
     * desc=风暴存-点击一次算一次 (直播课-课件交互-上墙留言_log数)
     */
    public static void sno_100_1(ILiveLogger logger, String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("start");
        logHashMap.addSno("100.1").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        // ChatUpStageBll calls this click record for adds and for both single and full deletes.
        logger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
    }

    /**
     * id=100.2
     * desc=风暴存-一次pv算一次 (直播课-课件交互-上墙留言_pv)
     */
    public static void sno_100_2(ILiveLogger logger, String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("100.2").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        logger.log2SnoPv(EVENT_TYPE, logHashMap.getData());
    }


    /**
     * id=100.3
     * desc=风暴存-一次pv算一次 (直播课-课件交互-上墙留言_学员提交pv_log数)
     */
    public static void sno_100_3(ILiveLogger logger, String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.addSno("100.3").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        // This is the only helper that calls addExY before logging.
        logHashMap.addExY();
        logger.log2SnoPv(EVENT_TYPE, logHashMap.getData());
    }

    /**
     * id=101.1
     * desc=风暴存-点击一次算一次 (直播课-课件交互-删除上墙留言_log数)
     */
    public static void sno_101_1(ILiveLogger logger, String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("comment delete");
        logHashMap.addSno("101.1").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        logger.log2SnoPv(EVENT_TYPE, logHashMap.getData());
    }

    /**
     * id=102.1
     * desc=风暴存-点击一次算一次 (直播课-课件交互-全部删除上墙留言_log数)
     */
    public static void sno_102_1(ILiveLogger logger, String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("comment delete all");
        logHashMap.addSno("102.1").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        logger.log2SnoPv(EVENT_TYPE, logHashMap.getData());
    }
}
