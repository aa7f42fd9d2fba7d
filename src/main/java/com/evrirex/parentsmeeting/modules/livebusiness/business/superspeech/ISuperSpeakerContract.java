package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech;

public interface ISuperSpeakerContract {

    public interface ICameraPresenter {
        void sendSuperSpeakerCameraStatus();

        void showAnima();

        void startLiveVideo();

        void stopLiveVideo();
    }


    public interface ITeacherPopListener {
    }
}
