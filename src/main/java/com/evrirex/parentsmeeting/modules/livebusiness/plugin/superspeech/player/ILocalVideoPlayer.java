/*
 * Controls a local video player: start, pause, stop and release, a listener, a surface for the
 * picture, seeking, and playing a file from a given time.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.player;

/**
 * ILocalVideoPlayer
 */
public interface ILocalVideoPlayer {

    void stop();

    void release();

    void pause();

    void start();

    /**
     * Does nothing by default; the int overload forwards here.
     */
    default void seekTo(long position) {
        
    }

    void setListener(com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack.SimpleVPlayerListener listener);

    void setVideoView(android.view.SurfaceView surfaceView);

    /**
     * Widens an int position, so callers holding an int or a long both reach seekTo(long).
     */
    default void seekTo(int position) {
        seekTo((long) position);
    }

    /**
     * Does nothing by default, so a player that cannot open files by path may skip it.
     */
    default void startPlayVideo(String path, int time) {
        
    }
}
