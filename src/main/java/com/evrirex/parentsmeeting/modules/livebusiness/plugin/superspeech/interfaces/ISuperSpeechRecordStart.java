/*
 * Callbacks that the speech show's recording steps call: RTC stop, live video stop and start,
 * camera status, recording start and stop, upload success with the audio path, video path and
 * token, and show submit.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces;

/**
 * ISuperSpeechRecordStart
 */
public interface ISuperSpeechRecordStart {

    void onRtcStop();

    /**
     * Empty by default, so implementers without an animation may skip it.
     */
    default void showAnim() {
    }

    void stopLiveVideo();

    void startLiveVideo();

    void sendSuperSpeakerCameraStatus();

    void stopRecord();

    void onRecordStart();

    void uploadSucess(String localAudioPath, String localVideoPath, String videoBlockToken);

    void submitSpeechShow(String type, String videoUrl);
}
