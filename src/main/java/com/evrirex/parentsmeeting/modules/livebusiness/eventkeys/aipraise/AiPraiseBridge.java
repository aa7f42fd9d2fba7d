/*
 * Builds one event tagged "send_praise" from the answer-praise details and posts it on the
 * "AiPraise" channel of PluginEventBus, keeping no state between calls.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.aipraise;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

/**
 * ai点赞相关
 */
public class AiPraiseBridge {

    /**
     * 答题AI点赞
     */
    public static void questionAIPraiseEvent(Class mClass, int aiPraisedNum, int aiPraiseType, String aiPraiseKey, String interactId,
                                             String planId, boolean needFeedback, boolean isNeedReported) {
        // The eight keys below are what the "AiPraise" handler reads, and each parameter is
        // forwarded unchanged, without null or range checks.
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "send_praise");
        pluginEventData.putInt("aiPraisedNum", aiPraisedNum);
        pluginEventData.putInt("aiPraiseType", aiPraiseType);
        pluginEventData.putString("aiPraiseKey", aiPraiseKey);
        pluginEventData.putString("interactId", interactId);
        pluginEventData.putString("planId", planId);
        pluginEventData.putBoolean("needFeedback", needFeedback);
        pluginEventData.putBoolean("isNeedReported", isNeedReported);
        PluginEventBus.onEvent("AiPraise", pluginEventData);
    }
}
