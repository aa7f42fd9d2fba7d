package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.mvp;

/**
 * VoiceBarrageContract
 */
public interface VoiceBarrageContract {
    /**
     * Model
     */
    public interface Model {

        void uploadVoiceBarrage(java.lang.String arg0, int arg1, int arg2, java.lang.String arg3, java.lang.String arg4, java.lang.String arg5, java.lang.String arg6, java.lang.String arg7, java.lang.String arg8, java.lang.String arg9, int arg10, com.evrirex.common.http.HttpCallBack arg11);

        java.util.Map<java.lang.Integer,java.util.ArrayList<com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.DanmakuEntity>> parseHistory(com.evrirex.common.http.ResponseEntity arg0);

        void getHistory(java.lang.String url, int bizId, int planId, java.lang.String ircRooms, com.evrirex.common.http.HttpCallBack httpCallBack);
    }

    /**
     * Presenter
     */
    public interface Presenter {

        boolean useEnglishRecognition();

        boolean isUseSpeech();

        String getPid();

        String getCourseId();

        void uploadVoiceBarrage(java.lang.String content, int second, com.evrirex.common.http.HttpCallBack httpCallBack);
    }

    /**
     * View
     */
    public interface View {

        void startVoiceBarrage(java.lang.String arg0);

        void onDestroy();

        void receiveTeacherRemind();

        void receiveTeacherPraise(int arg0);

        void receiveDanmakuMsg(com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.entity.LiveDanmakuEntity arg0);

        void stopVoiceBarrage();

        void endVoiceBarrage();

        void setPresenter(VoiceBarrageContract.Presenter presenter);
    }

}
