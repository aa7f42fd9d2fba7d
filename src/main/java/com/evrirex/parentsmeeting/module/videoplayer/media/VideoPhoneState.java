package com.evrirex.parentsmeeting.module.videoplayer.media;

/** Told when a phone call starts (true) or ends (false) during playback. */
public interface VideoPhoneState {
    void state(boolean calling);
}
