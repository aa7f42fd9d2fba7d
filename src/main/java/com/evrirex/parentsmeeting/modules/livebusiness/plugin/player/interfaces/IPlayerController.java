/*
 * Commands to a player: start a stream from a position or, through startFakeLive, from server
 * times; pause, restart, retry and stop; switch mode with either start form; set volume and speed.
 * isPlaying reports the current state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces;

/**
 * IPlayerController
 */
public interface IPlayerController {

    void startPlay(String streamId, int protocol, float startPos, int strategyType);

    void startPlay(String streamId, int protocol, float startPos, java.util.ArrayList<com.evrirex.parentsmeeting.module.videoplayer.entity.PlayOption> options, int strategyType);

    void startFakeLive(String streamId, int protocol, long startServerTime, long currServerTime, int strategyType);

    void pausePlay();

    void reStartPlay();

    void reTryPlay();

    void stopPlay();

    void changeMode(String streamId, int protocol, float startPos, int strategyType);

    void changeMode(String streamId, int protocol, long startServerTime, long currServerTime, int strategyType);

    void setVolume(float volume);

    boolean isPlaying();

    void setSpeed(float speed);
}
