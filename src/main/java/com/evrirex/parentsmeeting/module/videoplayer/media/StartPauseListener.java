/*
 * Declares a pair of no-argument callbacks, start and pause.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

public interface StartPauseListener {
    void start();

    void pause();
}
