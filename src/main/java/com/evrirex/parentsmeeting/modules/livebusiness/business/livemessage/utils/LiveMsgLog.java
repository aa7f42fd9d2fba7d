/*
 * Sends two comment-related analytics events through the given BaseLiveAndBackDebug. uploadComment
 * sends a "submit" map with addExY applied under LIVE_RECORD_COMMENT. uploadCommentOpen sends a
 * "click" map under LIVE_RECORD_DANMU.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils;

import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * 评论相关日志
 */
public class LiveMsgLog {

    public static void uploadComment(BaseLiveAndBackDebug baseLiveAndBackDebug) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
        stableLogHashMap.addExY();
        baseLiveAndBackDebug.umsAgentDebugInter(LiveVideoConfig.LIVE_RECORD_COMMENT, stableLogHashMap.getData());
    }

    public static void uploadCommentOpen(BaseLiveAndBackDebug baseLiveAndBackDebug, boolean isOpen) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
        // click_type is the string "1" when isOpen is true and "2" otherwise.
        stableLogHashMap.put("click_type", "" + (isOpen ? 1 : 2));
        baseLiveAndBackDebug.umsAgentDebugInter(LiveVideoConfig.LIVE_RECORD_DANMU, stableLogHashMap.getData());
    }


}
