package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll;

/**
 * VideoPlayListener
 */
public interface VideoPlayListener {

    void onOpenSuccess();

    void onPlayFailed();

    void onPlayError();

    void onPlaybackComplete();

    void addView(com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView view);

    void removeView(com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView view);
}
