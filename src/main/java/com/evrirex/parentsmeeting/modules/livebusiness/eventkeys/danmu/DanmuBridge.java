/*
 * Sends danmu control events over PluginEventBus on two channels, "common_danmu" and
 * "voice_danmu". The add methods forward a caller-built PluginEventData as is, while resume, pause
 * and clear build their own event with only an action tag. Both clear methods use the same
 * "clear_danmu" tag, so only the channel tells them apart.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.danmu;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class DanmuBridge {

    /**
     * The caller supplies the action tag and payload, and nothing is added here.
     */
    public static void addCommonDanmu(PluginEventData pluginEventData) {
        PluginEventBus.onEvent("common_danmu", pluginEventData);
    }

    public static void addVoiceDanmu(PluginEventData pluginEventData) {
        PluginEventBus.onEvent("voice_danmu", pluginEventData);
    }

    public static void resumeCommonDanmu(Class mClass) {
        PluginEventData data = PluginEventData.obtainData(mClass, "resume_danmu");
        PluginEventBus.onEvent("common_danmu", data);
    }

    public static void pauseCommonDanmu(Class mClass) {
        PluginEventData data = PluginEventData.obtainData(mClass, "pause_danmu");
        PluginEventBus.onEvent("common_danmu", data);
    }

    public static void clearCommonDanmu(Class mClass) {
        PluginEventData data = PluginEventData.obtainData(mClass, "clear_danmu");
        PluginEventBus.onEvent("common_danmu", data);
    }

    public static void clearVoiceDanmu(Class mClass) {
        PluginEventData data = PluginEventData.obtainData(mClass, "clear_danmu");
        PluginEventBus.onEvent("voice_danmu", data);
    }
}
