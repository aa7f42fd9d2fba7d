package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.player;

/**
 * ILocalVideoPlayer
 */
public interface ILocalVideoPlayer {

    void stop();

    void release();

    void pause();

    void start();

    default void seekTo(long arg0) {
        
    }

    void setListener(com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack.SimpleVPlayerListener arg0);

    void setVideoView(android.view.SurfaceView arg0);

    default void seekTo(int position) {
        seekTo((long) position);
    }

    default void startPlayVideo(java.lang.String arg0, int arg1) {
        
    }
}
