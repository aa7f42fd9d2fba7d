/*
 * Static helpers that read string settings out of a live room's module config JSON, by default the
 * module under id "119", and tell whether that module has any config.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.utils;

import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;

public class ClassPkUtils {

    public static String getValue(String key, ILiveRoomProvider provider) {
        return LivePluginConfigUtil.getStringValue(provider.getModule("119"), key);
    }

    public static String getValue(String key, ILiveRoomProvider provider, int pluginId) {
        return LivePluginConfigUtil.getStringValue(provider.getModule(""+pluginId), key);
    }

    public static boolean isClassPkAllowed(ILiveRoomProvider provider) {
        // An absent or empty config for module "119" means class PK is off.
        String json = provider.getModule("119");
        return !TextUtils.isEmpty(json);
    }
}
