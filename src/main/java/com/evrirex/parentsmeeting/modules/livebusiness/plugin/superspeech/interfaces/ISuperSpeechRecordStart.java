package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces;

/**
 * ISuperSpeechRecordStart
 */
public interface ISuperSpeechRecordStart {

    void onRtcStop();

    default void showAnim() {
    }

    void stopLiveVideo();

    void startLiveVideo();

    void sendSuperSpeakerCameraStatus();

    void stopRecord();

    void onRecordStart();

    void uploadSucess(java.lang.String localAudioPath, java.lang.String localVideoPath, java.lang.String videoBlockToken);

    void submitSpeechShow(java.lang.String type, java.lang.String videoUrl);
}
