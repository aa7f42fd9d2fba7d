/*
 * Posts a bare "send_danmu" event on the "common_box" channel, carrying only the sender class and
 * no payload.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.commonbox;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class BoxBridge {

    /**
     * 发送弹幕
     */
    public static void sendDanmu(Class mClass) {
        PluginEventData data = PluginEventData.obtainData(mClass, "send_danmu");
        PluginEventBus.onEvent("common_box", data);
    }

}
