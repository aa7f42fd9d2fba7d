/*
 * Turns a room's module answer JSON into a list of LivePlugin entries, one per object item, with
 * each plugin's properties flattened to string values. parse is the only entry point, and it
 * always returns a non-null info with a non-null list.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity;

import android.text.TextUtils;

import com.evrirex.lib.framework.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LiveModuleConfigInfo {
    public java.util.List<com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin> plugins;

    /** The module list of a room's init-module answer ({"plugins":[{"moduleId":..}, ..]}). */
    public static LiveModuleConfigInfo parse(JSONObject data) {
        LiveModuleConfigInfo info = new LiveModuleConfigInfo();
        info.plugins = new ArrayList<>();
        // A null data, or a plugins key that is missing or not an array, gives an empty list
        // rather than null.
        JSONArray plugins = data != null ? data.optJSONArray("plugins") : null;
        for (int i = 0; plugins != null && i < plugins.length(); i++) {
            JSONObject item = plugins.optJSONObject(i);
            if (item == null) {
                continue;
            }
            LivePlugin plugin = new LivePlugin();
            plugin.moduleId = item.optInt("moduleId");
            plugin.pluginName = item.optString("pluginName");
            // A plugin without isAllowed counts as allowed, and a missing moduleId gives 0.
            plugin.isAllowed = item.optBoolean("isAllowed", true);
            plugin.properties = new HashMap<>();
            // The properties come as an object or as its JSON text.
            String properties = item.optString("properties");
            Map<String, Object> map = TextUtils.isEmpty(properties) ? null : JsonUtil.GsonToMaps(properties);
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    // Each value is stored as its String.valueOf text, whatever its JSON type.
                    plugin.properties.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            info.plugins.add(plugin);
        }
        return info;
    }
}
