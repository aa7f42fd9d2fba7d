/*
 * Extends IVideoPluginProvider with a current timestamp. It redeclares addView and removeView with
 * the same signatures, so an implementation writes each of them only once.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin;

/**
 * ISignalVideoPluginProvider
 */
public interface ISignalVideoPluginProvider extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.IVideoPluginProvider {

    long getCurrentTimestamp();

    void addView(com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView baseLivePluginView);

    void removeView(com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView baseLivePluginView);
}
