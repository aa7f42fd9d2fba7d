package com.evrirex.parentsmeeting.module.audio.safeaudioplayer;

/**
 * Events of {@link AudioPlayerManager}; all methods have empty defaults so that callers override
 * only those they need. They arrive on the main thread.
 */
public abstract class PlayerCallback {

    public void onPlaying(Object dataSource, AudioPlayerManager manager) {
    }

    public void onPause(Object dataSource, AudioPlayerManager manager) {
    }

    public void onStop(Object dataSource, AudioPlayerManager manager) {
    }

    public void onCompletion(Object dataSource, AudioPlayerManager manager) {
    }

    public void onError(String msg, Object dataSource, AudioPlayerManager manager) {
    }

    /** Position in milliseconds, about once a second while playing. */
    public void onProgress(int progress, Object dataSource, AudioPlayerManager manager) {
    }

    /** Total duration of the source in milliseconds, once it is known. */
    public void onGetMaxDuration(int max) {
    }
}
