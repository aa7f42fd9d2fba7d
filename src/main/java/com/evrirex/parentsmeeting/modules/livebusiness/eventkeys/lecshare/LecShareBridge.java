/*
 * Requests the share view by posting on the "lec_share" channel. The event has no payload, so the
 * channel alone identifies the request.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.lecshare;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

/**
 * 分享相关
 */
public class LecShareBridge {

    /**
     * 主动显示分享
     */
    public static void showShareView(Class mClass) {
        PluginEventData data = PluginEventData.obtainData(mClass, "");
        PluginEventBus.onEvent("lec_share", data);
    }
}
