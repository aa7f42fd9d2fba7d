package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces;

/**
 * IPlayBackProvider
 */
public interface IPlayBackProvider {

    void onPlaybackComplete();

    void doSeek(long arg0, long arg1);

    void onOpenSuccess();

    void doPlaying(long arg0, long arg1);

    void onOpenStart();

    void onOpenFailed(com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo arg0);

    void onPlayError();

    void doSeiCurrent(long arg0);

    void removeView(com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView baseLivePluginView);

    void addView(com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView baseLivePluginView, java.lang.String v, com.evrirex.base.live.framework.live.bean.LiveViewRegion liveViewRegion);
}
