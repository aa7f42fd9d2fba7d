/*
 * Lets a video plugin add a BaseLivePluginView to its host and remove it again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin;

/**
 * IVideoPluginProvider
 */
public interface IVideoPluginProvider {

    void addView(com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView baseLivePluginView);

    void removeView(com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView baseLivePluginView);
}
