package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

/**
 * StudentStateChangeListener
 */
public interface StudentStateChangeListener {

    void onMuteVideo(long arg0, boolean arg1);

    void onMuteAudio(long arg0, boolean arg1);

    void onRTCStateChange(long arg0, int arg1);

    void onUserVolumeChange(long arg0, int arg1);

    void onRoundEnergyChange(long arg0, java.lang.String arg1);

    void onTotalEnergyChange(long arg0, java.lang.String arg1, boolean arg2);

    void onShowLottie(long arg0, int arg1, boolean arg2);

    boolean responseCallback();
}
