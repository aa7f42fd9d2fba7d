/*
 * Callbacks a playback source uses to report opening, position and duration while playing, seeks,
 * SEI time, completion and errors. It also uses them to add or remove plugin views in a named
 * region.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces;

/**
 * IPlayBackProvider
 */
public interface IPlayBackProvider {

    void onPlaybackComplete();

    void doSeek(long position, long duration);

    void onOpenSuccess();

    void doPlaying(long position, long duration);

    void onOpenStart();

    void onOpenFailed(com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo errorInfo);

    void onPlayError();

    void doSeiCurrent(long currentTime);

    void removeView(com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView baseLivePluginView);

    void addView(com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView baseLivePluginView, String v, com.evrirex.base.live.framework.live.bean.LiveViewRegion liveViewRegion);
}
