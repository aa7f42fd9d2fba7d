/*
 * Two callback contracts of the speech show. ICameraPresenter drives recording, live video, and
 * submitting or uploading the result. ITeacherPopListener learns that nothing was submitted; its
 * orientation request returns false by default and does nothing else.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech;

public interface ISuperSpeakerContract {

    public interface ICameraPresenter {
        void onRecordStart();

        void onRtcStop();

        void sendSuperSpeakerCameraStatus();

        void showAnima();

        void startLiveVideo();

        void stopLiveVideo();

        void stopRecord();

        void submitSpeechShow(String evaluType, String showAnswer);

        void uploadSucess(String evaluType, String videoid, String videoAddr);
    }


    public interface ITeacherPopListener {
        void onNoSubmit();

        default boolean setRequestedOrientation(int orientation) {
            return false;
        }
    }
}
