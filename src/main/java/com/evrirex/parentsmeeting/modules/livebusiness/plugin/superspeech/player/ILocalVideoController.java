package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.player;

/**
 * The controller of a local video preview: plays a recorded file and shows its times.
 */
public interface ILocalVideoController {

    /** Shows the total time, as text (mm:ss). */
    void setTotalTime(String totalTime);

    /** Shows the current time, as text (mm:ss). */
    void setCurrentTime(String currentTime);

    void pause();

    void start();

    void stop();

    void release();

    /** Seeks to a position (ms). */
    void seekTo(long position);

    /** Plays the file at path from time (ms). */
    void startPlayVideo(String path, int time);
}
