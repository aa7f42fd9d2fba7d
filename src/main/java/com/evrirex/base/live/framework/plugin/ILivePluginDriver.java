package com.evrirex.base.live.framework.plugin;

import android.content.res.Configuration;

/**
 * A plugin loaded into the live room.
 */
public interface ILivePluginDriver {

    /** An IRC (or metadata) message of a type the plugin subscribed to. */
    void onMessage(String ircType, String message);

    void onConfigurationChanged(Configuration newConfig);

    void destroySelf();
}
