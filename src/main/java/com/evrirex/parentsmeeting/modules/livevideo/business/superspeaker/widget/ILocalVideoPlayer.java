/*
 * The controls of a local video player: its view and listener, starting a file from a time, pause,
 * resume, seek, stop and release.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.superspeaker.widget;

public interface ILocalVideoPlayer {

    void stop();

    void release();

    void pause();

    void start();

    void seekTo(long time);

    void setVideoView(android.view.SurfaceView videoView);

    void setListener(com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack.SimpleVPlayerListener listener);

    void seekTo(int time);

    void startPlayVideo(String path, int time);
}
