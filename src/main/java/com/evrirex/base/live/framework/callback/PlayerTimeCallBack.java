package com.evrirex.base.live.framework.callback;

/**
 * Player progress, for plugins that follow the video time.
 */
public interface PlayerTimeCallBack {

    void onPlaying(long currentPosition, long duration);

    void onSeiCurrent(long beginTime);
}
