/*
 * Defines the model, presenter and view roles of the voice barrage. The model uploads a barrage
 * and fetches and parses its history over HTTP. The presenter exposes recognition settings and ids
 * and uploads recorded content. The view reacts to start, stop, end and teacher messages and
 * receives danmaku; setPresenter links it to its presenter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.mvp;

/**
 * VoiceBarrageContract
 */
public interface VoiceBarrageContract {
    /**
     * Model
     */
    public interface Model {

        void uploadVoiceBarrage(String url, int bizId, int planId, String interactionId, String message, String stuIrcId, String ircRooms, String psId, String imgPath, String name, int duration, com.evrirex.common.http.HttpCallBack httpCallBack);

        /**
         * Groups the parsed DanmakuEntity lists under Integer keys; the implementation decides
         * what a key means.
         */
        java.util.Map<Integer,java.util.ArrayList<com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.DanmakuEntity>> parseHistory(com.evrirex.common.http.ResponseEntity responseEntity);

        void getHistory(String url, int bizId, int planId, String ircRooms, com.evrirex.common.http.HttpCallBack httpCallBack);
    }

    /**
     * Presenter
     */
    public interface Presenter {

        boolean useEnglishRecognition();

        boolean isUseSpeech();

        String getPid();

        String getCourseId();

        /**
         * Compared with Model.uploadVoiceBarrage, this call does not take the url, the room and
         * user ids, or the image path, only the content and its length in seconds.
         */
        void uploadVoiceBarrage(String content, int second, com.evrirex.common.http.HttpCallBack httpCallBack);
    }

    /**
     * View
     */
    public interface View {

        void startVoiceBarrage(String signalType);

        void onDestroy();

        void receiveTeacherRemind();

        void receiveTeacherPraise(int praiseType);

        void receiveDanmakuMsg(com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.entity.LiveDanmakuEntity liveDanmakuEntity);

        void stopVoiceBarrage();

        void endVoiceBarrage();

        void setPresenter(VoiceBarrageContract.Presenter presenter);
    }

}
