package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base;

/**
 * Control of the player from the media controller and its gesture layer.
 */
public interface IPlayerControl {

    /** Pauses when playing, plays when paused. */
    void togglePlayer();

    void play();

    void pause();

    void stop();

    /** Moves the seek bar to a position (ms) without seeking the player yet. */
    void seekSeekBarTo(long position);

    /** Seeks the player to a position (ms). */
    void seekTo(long position);
}
