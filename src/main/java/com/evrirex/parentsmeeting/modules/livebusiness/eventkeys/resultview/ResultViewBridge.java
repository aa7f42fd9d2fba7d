/*
 * Sends answer-result data and IRC publish messages to result-page listeners on the "result_pager"
 * channel. Both actions carry a pluginId so the receiver can tell which plugin sent the event.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class ResultViewBridge {

    private static final String RESULT_PAGER = "result_pager";

    //传递答题结果事件
    public static void onResultData(Class mClass, int pluginId, String resultData, boolean flyEnergy, boolean flyGold, boolean delayShowResult, String interactId, boolean isForce) {
        // Same as the full overload, with noticeType set to the empty string, so receivers always
        // find that key present.
        onResultData(mClass, pluginId, resultData, flyEnergy, flyGold, delayShowResult, interactId, isForce, "");
    }


    /**
     * Every argument is copied under its own key, and interactId is stored as "interactId", not
     * "interactionId" as in the question events.
     */
    public static void onResultData(Class mClass, int pluginId, String resultData, boolean flyEnergy, boolean flyGold, boolean delayShowResult, String interactId, boolean isForce, String noticeType) {
        PluginEventData eventData = PluginEventData.obtainData(mClass, "result_data");
        eventData.putString("resultData", resultData);
        eventData.putBoolean("flyEnergy", flyEnergy);
        eventData.putBoolean("flyGold", flyGold);
        eventData.putBoolean("delayShowResult", delayShowResult);
        eventData.putString("interactId", interactId);
        eventData.putBoolean("isForce", isForce);
        eventData.putInt("pluginId", pluginId);
        eventData.putString("noticeType", noticeType);
        PluginEventBus.onEvent(RESULT_PAGER, eventData);
    }

    /**
     * type, action and the data string are passed through unchanged under "irc_pub" for the result
     * page to interpret.
     */
    public static void onIrcPub(Class mClass, int pluginId, String data, int type, int action) {
        PluginEventData eventData = PluginEventData.obtainData(mClass, "irc_pub");
        eventData.putInt("type", type);
        eventData.putInt("action", action);
        eventData.putString("data", data);
        eventData.putInt("pluginId", pluginId);
        PluginEventBus.onEvent(RESULT_PAGER, eventData);
    }
}
