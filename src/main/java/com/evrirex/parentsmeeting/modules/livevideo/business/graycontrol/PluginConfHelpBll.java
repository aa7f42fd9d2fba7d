/*
 * Builds plugin configuration objects: one parsed from a JSON asset file into
 * LiveModuleConfigInfo, and one assembled by hand as a plugin named liveduration with module id
 * 11, carrying a push URL and an interval.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol;

import android.content.Context;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 插件协助
 */
public class PluginConfHelpBll {

    //从assets中的配置文件解析插件配置
    public static LiveModuleConfigInfo parsePluginConf(Context context,String assetsPatch) {
        // Reads the asset as text through PluginConfUtils, then lets JsonUtil map that text onto
        // LiveModuleConfigInfo.
        LiveModuleConfigInfo fromJson = JsonUtil.jsonToObject(
                PluginConfUtils.loadAssetsString(context, assetsPatch),LiveModuleConfigInfo.class);
        return fromJson;
    }

    public static LivePlugin createDurationPlugin(String liveGetDurationPushUrl,int duration){
        LivePlugin livePlugin = new LivePlugin();
        livePlugin.moduleId = 11;
        livePlugin.pluginName = "liveduration";
        Map props = new HashMap<>();
        new JSONObject();
        props.put("durationPushUrl", liveGetDurationPushUrl);
        // The interval is stored as a string in the properties map, so 30 becomes "30".
        props.put("interval",""+duration);
        livePlugin.properties = props;
        return livePlugin;
    }
}
