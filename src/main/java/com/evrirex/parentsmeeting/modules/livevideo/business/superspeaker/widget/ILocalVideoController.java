package com.evrirex.parentsmeeting.modules.livevideo.business.superspeaker.widget;

/** A local video preview: plays a recorded file and shows its times. */
public interface ILocalVideoController {

    void setTotalTime(String totalTime);

    void setCurrentTime(String currentTime);

    void pause();

    void start();

    void stop();

    void release();

    /** Seeks to a position (ms). */
    void seekTo(long time);

    /** Plays the file at path from time (ms). */
    void startPlayVideo(String path, int time);
}
