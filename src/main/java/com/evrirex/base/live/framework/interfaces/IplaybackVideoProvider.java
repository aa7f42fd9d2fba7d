package com.evrirex.base.live.framework.interfaces;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;

/**
 * Play position of the room's video, for plugins that follow playback time.
 */
public interface IplaybackVideoProvider {

    void registerPlayerTimeCallback(PlayerTimeCallBack callBack);

    void unRegisterPlayerTimeCallback(PlayerTimeCallBack callBack);

    long getCurrentPlaytime();

    long getPlayDuration();
}
