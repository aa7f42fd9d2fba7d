package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin;

import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;

import org.json.JSONObject;

/** The video plugin's settings as the older rooms hold them (the room's plugin 213). */
public class VideoPluginUtils {

    /** The volume set for android in the plugin's properties; full volume without them. */
    public static float getVideoVolume(LivePlugin plugin) {
        if (plugin == null || plugin.properties == null) {
            return 1f;
        }
        return com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.VideoPluginUtils
                .getVideoVolume(new JSONObject(plugin.properties).toString());
    }
}
