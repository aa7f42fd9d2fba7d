/*
 * Static helpers that send two click events through ILiveLogger.log2SnoClick. One is a "submit"
 * event under the "comment" key; the other is a "click" event under "comment on-off" that records
 * whether the danmu switch was turned on.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class LiveMsgLog {
    public static String LIVE_RECORD_COMMENT = "comment";
    public static String LIVE_RECORD_DANMU = "comment on-off";

    public static void uploadComment(ILiveLogger dlLogger) {
        StableLogHashMap logHashMap2 = new StableLogHashMap("submit");
        // addExY is applied only to the submit event, not to the switch event.
        logHashMap2.addExY();
        dlLogger.log2SnoClick(LIVE_RECORD_COMMENT, logHashMap2.getData());
    }

    public static void uploadCommentOpen(ILiveLogger dlLogger, boolean open) {
        StableLogHashMap logHashMap = new StableLogHashMap("click");
        /**
         * 1:打开
         * 2：关闭
         */
        logHashMap.put("click_type", "" + (open ? 1 : 2));
        dlLogger.log2SnoClick(LIVE_RECORD_DANMU, logHashMap.getData());
    }
}
