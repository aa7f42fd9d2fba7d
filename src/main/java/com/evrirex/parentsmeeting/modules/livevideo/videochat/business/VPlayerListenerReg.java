package com.evrirex.parentsmeeting.modules.livevideo.videochat.business;

public interface VPlayerListenerReg {

    void addVPlayerListener(com.evrirex.parentsmeeting.modules.livevideo.video.SampleLiveVPlayerListener p0);

    void playVideoWithViewVisible();

    void releaseWithViewGone();

    boolean isPlay();
}
