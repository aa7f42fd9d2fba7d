/*
 * Callbacks for media state: room-wide and personal mute flags, my own audio and video state
 * changes as old and new ints, the video mode, and per-uid audio, video, RTC and volume changes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager;

public interface MultiVideoStateListener {
    void onMuteAllStateChange(boolean muteAll);

    void onMuteMeStateChange(boolean muteMe);

    void onMyAudioStateChange(int oldState, int newState);

    void onMyVideoStateChange(int oldState, int newState);

    void onUserAudioStateChange(long uid, boolean mute);

    void onUserRTCStateChange(long uid, int oldState, int newState);

    void onUserVideoStateChange(long uid, boolean mute);

    void onUserVolumeStateChange(long uid, int volume);

    void onVideoModeStateChange(boolean videoMode);
}
