/*
 * Publishes badge notifications on the shared PluginEventBus so listeners elsewhere can react.
 * Each method wraps the caller's class and a plugin id in a PluginEventData under a fixed data
 * key, then posts it on a fixed channel key. The two methods differ only in those keys.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class BadgeViewBridge {

    public static void onResultData(Class mClass, int pluginId) {
        PluginEventData data = PluginEventData.obtainData(mClass, "perseverance_result_data");
        // Receivers read the id back through the "pluginId" key.
        data.putInt("pluginId", pluginId);
        PluginEventBus.onEvent("perseverance_view", data);
    }

    public static void onPerHandlerComplete(Class mClass, int pluginId) {
        PluginEventData data = PluginEventData.obtainData(mClass, "per_handle_res");
        data.putInt("pluginId", pluginId);
        PluginEventBus.onEvent("per_handle_res_key", data);
    }

}
