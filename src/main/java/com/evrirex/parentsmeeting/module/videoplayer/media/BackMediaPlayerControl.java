package com.evrirex.parentsmeeting.module.videoplayer.media;

/** Controls of the playback (live-back) player that the media controller and plugins drive. */
public interface BackMediaPlayerControl {
    void start();

    void pause();

    void stop();

    boolean isPlaying();

    boolean isPlayInitialized();

    void seekTo(long positionMs);

    long getCurrentPosition();

    long getDuration();

    int getBufferPercentage();

    float getSpeed();

    void setSpeed(float speed);

    void removeLoadingView();

    void toggleVideoMode(int mode);

    float scale(float factor);

    void onShare();

    /** Tells the player that a stream of the lesson changed (code 1001: the teacher video). */
    void onVideoStatusChange(int code, Object status);
}
