package com.evrirex.parentsmeeting.module.videoplayer.config;

/**
 * Event ids of the player's debug logs.
 */
public final class LogConfig {
    /** Playback of a recorded lesson: start, buffering, errors. */
    public static final String LIVE_BACK_PLAY = "live_back_play";
    /** The user changed the playback speed. */
    public static final String PLAY_SET_SPEED = "play_set_speed";

    private LogConfig() {
    }
}
