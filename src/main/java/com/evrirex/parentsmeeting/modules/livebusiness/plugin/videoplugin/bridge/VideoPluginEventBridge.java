/*
 * Publishes a show or hide flag for the video plugin on the plugin event bus, tagged with the
 * calling class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bridge;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

/**
 * 发送event给videoPlugin
 *
 */
public class VideoPluginEventBridge {
    public static void showVideoPluginListener(Class clazz, boolean isShow) {
        PluginEventData data = PluginEventData.obtainData(clazz, "key_show_video_plugin_listener");
        // One string serves as both the operation name and the key of the boolean value.
        data.putBoolean("key_show_video_plugin_listener", isShow);
        PluginEventBus.onEvent("key_video_plugin", data);
    }
}
