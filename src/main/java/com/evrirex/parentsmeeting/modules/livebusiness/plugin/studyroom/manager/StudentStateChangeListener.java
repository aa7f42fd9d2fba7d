/*
 * Callbacks for changes in one student's state, each keyed by the student's uid: video and audio
 * mute, RTC state, volume, round and total energy, and lottie display.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

/**
 * StudentStateChangeListener
 */
public interface StudentStateChangeListener {

    void onMuteVideo(long uid, boolean mute);

    void onMuteAudio(long uid, boolean mute);

    void onRTCStateChange(long uid, int state);

    void onUserVolumeChange(long uid, int volume);

    void onRoundEnergyChange(long uid, String roundEnergy);

    void onTotalEnergyChange(long uid, String totalEnergy, boolean isShowAnim);

    void onShowLottie(long uid, int lottieType, boolean isFullGesture);

    /**
     * Answers a boolean to whoever fires these callbacks; its meaning is left to each
     * implementation.
     */
    boolean responseCallback();
}
