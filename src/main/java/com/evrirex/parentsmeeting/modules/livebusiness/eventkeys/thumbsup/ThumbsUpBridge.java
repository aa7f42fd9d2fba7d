/*
 * Posts thumbs-up and encouragement messages on the "common_thumpsup" channel; both carry the same
 * single key and differ only in their action name.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.thumbsup;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

/**
 * 普通的点赞和鼓励
 */
public class ThumbsUpBridge {

    public static final String COMMON_THUMPSUP = "common_thumpsup";

    /**
     * The message text goes under "redPackPraiseMsg"; the encourage variant below uses the same
     * key.
     */
    public static void sendCommonThumbs(Class mClass, String redPackPraiseMsg) {
        PluginEventData eventData = PluginEventData.obtainData(mClass, "send_thumpsup");
        eventData.putString("redPackPraiseMsg", redPackPraiseMsg);
        PluginEventBus.onEvent(COMMON_THUMPSUP, eventData);
    }

    public static void sendCommonEncourage(Class mClass, String redPackPraiseMsg) {
        PluginEventData eventData = PluginEventData.obtainData(mClass, "send_encourage");
        eventData.putString("redPackPraiseMsg", redPackPraiseMsg);
        PluginEventBus.onEvent(COMMON_THUMPSUP, eventData);
    }
}
