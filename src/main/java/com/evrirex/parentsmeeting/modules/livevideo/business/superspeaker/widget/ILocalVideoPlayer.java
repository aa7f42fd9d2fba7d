package com.evrirex.parentsmeeting.modules.livevideo.business.superspeaker.widget;

public interface ILocalVideoPlayer {

    void stop();

    void release();

    void pause();

    void start();

    void seekTo(long p0);

    void setVideoView(android.view.SurfaceView p0);

    void setListener(com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack.SimpleVPlayerListener listener);

    void seekTo(int p0);

    void startPlayVideo(String p0, int p1);
}
