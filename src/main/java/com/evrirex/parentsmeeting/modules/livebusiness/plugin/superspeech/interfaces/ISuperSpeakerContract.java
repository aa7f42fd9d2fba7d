/*
 * Groups the speech show's three interfaces. The camera presenter reports camera status, submits a
 * show and starts live video. The bridge lets the camera page submit, remove its view and pass on
 * pause, resume, count and time-up. The camera view is the page the bridge drives.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces;

/**
 * ISuperSpeakerContract
 */
public interface ISuperSpeakerContract {
    /**
     * ICameraPresenter
     */
    public interface ICameraPresenter {

        void sendSuperSpeakerCameraStatus();

        void submitSpeechShow(String type, String videoUrl);

        void startLiveVideo();
    }

    /**
     * ISuperSpeakerBridge
     */
    public interface ISuperSpeakerBridge {

        /**
         * SuperSpeakerCameraPager passes "0" when the user submits and "1" when time runs out with
         * a finished recording.
         */
        void submitSpeechShow(String isForce);

        void sendSuperSpeakerCameraStatus();

        void destroyDriver();

        /**
         * The camera page calls this with its own view when it leaves.
         */
        void removeView(com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView pagerView);

        void pauseVideo();

        void updateNum(String num);

        void timeUp();

        void resumeVideo();

        boolean containsView();
    }

    /**
     * ICameraView
     */
    public interface ICameraView {

        com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView getView();

        void pauseVideo();

        void timeUp();

        /**
         * Does nothing by default, so views with no resume step need not implement it.
         */
        default void resumeVideo() {
            
        }

        /**
         * Does nothing by default; SuperSpeakerCameraPager overrides it to stop a running
         * recording.
         */
        default void stopRecordVideo() {
            
        }
    }

}
