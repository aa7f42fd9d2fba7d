package com.evrirex.base.live.framework.player.ijk;

/**
 * The playing operations of a room's player, independent of the player engine behind them.
 */
public interface IPlayerController {

    void startPlay(String streamId, int protocol, float startPos, int strategyType);

    void pausePlay();

    void reStartPlay();

    void reTryPlay();

    void stopPlay();

    void changeMode(String streamId, int protocol, float startPos, int strategyType);

    void setVolume(float volume);

    boolean isPlaying();
}
