package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface LiveAndBackDebug {

    void umsAgentDebugSys(String p0, java.util.Map<String,String> p1);

    void umsAgentDebugInter(String p0, com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap p1);

    void umsAgentDebugPv(String p0, com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap p1);

    void umsAgentDebugPv(String p0, java.util.HashMap<String,String> p1);

    void umsAgentDebugInter(String p0, java.util.Map<String,String> p1);

    void umsAgentDebugSys(String p0, com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap p1);

    void umsAgentDebugPv(String p0, java.util.Map<String,String> p1);

    void umsAgentDebugPv(Object p0, java.util.Map<String,String> p1);

    int getPattern();

    void removeBusinessBll(com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveRecordedBackMsgBll p0);

    String getRommInitData();

    String getmHttpManager();

    com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService getvPlayer();

    String getBusinessShareParam(String p0);

    void removeBusinessBll(com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveBackMsgBll p0);

    void removeBusinessBll(com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.driver.CountdownBackDriver p0);

    void removeBusinessBll(com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.presenter.VoiceBarrageBackPresenter p0);

    void removeBusinessBll(com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.driver.VideoPluginBackDriver p0);

    String getLiveVideoSAConfig();

    void dispatchH5EventToModule(String p0);
}
