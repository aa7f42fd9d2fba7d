package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.mvp;

/**
 * VoiceBarrageContract
 */
public interface VoiceBarrageContract {
    /**
     * Model
     */
    public interface Model {

        java.lang.Object uploadVoiceBarrage(java.lang.String arg0, int arg1, int arg2, java.lang.String arg3, java.lang.String arg4, java.lang.String arg5, java.lang.String arg6, java.lang.String arg7, java.lang.String arg8, java.lang.String arg9, int arg10, com.evrirex.common.http.HttpCallBack arg11);

        java.util.Map<java.lang.Integer,java.util.ArrayList<com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.DanmakuEntity>> parseHistory(com.evrirex.common.http.ResponseEntity arg0);

        java.lang.Object getHistory(java.lang.String arg0, int arg1, java.lang.Integer arg2, java.lang.String arg3, com.evrirex.common.http.HttpCallBack arg4);

        void getHistory(java.lang.String url, int bizId, int planId, java.lang.String ircRooms, com.evrirex.common.http.HttpCallBack httpCallBack);
    }

    /**
     * Presenter
     */
    public interface Presenter {

        boolean useEnglishRecognition();

        boolean isUseSpeech();

        java.lang.Object uploadVoiceBarrage(java.lang.String arg0, int arg1, com.evrirex.common.http.HttpCallBack arg2);

        java.lang.Object getPid();

        java.lang.Object getCourseId();
    }

    /**
     * View
     */
    public interface View {

        void setPresenter(com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.driver.VoiceBarrageDriver arg0);

        void startVoiceBarrage(java.lang.String arg0);

        void onDestroy();

        void receiveTeacherRemind();

        void receiveTeacherPraise(int arg0);

        void receiveDanmakuMsg(com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.entity.LiveDanmakuEntity arg0);

        void stopVoiceBarrage();

        void endVoiceBarrage();

        void setPresenter(com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.driver.VoiceBarrageRTCClassDriver arg0);

        void setPresenter(com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.driver.VoiceBarrage1v6Driver arg0);

        void setPresenter(VoiceBarrageContract.Presenter presenter);
    }

}
