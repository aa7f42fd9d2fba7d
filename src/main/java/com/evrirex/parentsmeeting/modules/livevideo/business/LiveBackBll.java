package com.evrirex.parentsmeeting.modules.livevideo.business;

public class LiveBackBll {
    public String liveBackBaseBlls;
    private java.util.List<com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll> liveBackBaseBllsValue;
    private boolean showQuestion;
    private String rommInitData;
    private int pattern;
    private String mode;
    private float speed;
    private com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackActionListener liveBackActionListener;
    private String stuCourId;
    private String liveVideoSAConfig;

    public String getmHttpManager() {
        return null;
    }

    public java.util.List<com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll> getLiveBackBaseBlls() {
        return liveBackBaseBllsValue;
    }

    public boolean isShowQuestion() {
        return showQuestion;
    }

    public String getRommInitData() {
        return rommInitData;
    }

    public int getPattern() {
        return pattern;
    }

    public void onCreate() {
    }

    public void setMode(String p0) {
        this.mode = p0;
    }

    public void addCommonData(boolean p0) {
    }

    public void addBusinessBll(com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll p0) {
    }

    public void onReusme() {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onPlayOpenSuccess() {
    }

    public void setSpeed(float p0) {
        this.speed = p0;
    }

    public void onDestroy() {
    }

    public void resultComplete() {
    }

    public void onPlayerPositionChanged(long p0) {
    }

    public void onPausePlayer() {
    }

    public void onStartPlayer() {
    }

    public boolean onUserBackPressed() {
        return false;
    }

    public com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService getvPlayer() {
        return null;
    }

    public void setLiveBackActionListener(com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackActionListener p0) {
        this.liveBackActionListener = p0;
    }

    public void scanQuestion(long p0) {
    }

    public void setStuCourId(String p0) {
        this.stuCourId = p0;
    }

    public void setvPlayer(String p0) {
    }

    public void addBusinessShareParam(String p0, String p1) {
    }

    public void umsAgentDebugInter(String p0, com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap p1) {
    }

    public void removeBusinessBll(com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveRecordedBackMsgBll p0) {
    }

    public String getBusinessShareParam(String p0) {
        return null;
    }

    public void removeBusinessBll(com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveBackMsgBll p0) {
    }

    public String getLiveVideoSAConfig() {
        return liveVideoSAConfig;
    }

    public void removeBusinessBll(com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.driver.CountdownBackDriver p0) {
    }

    public void removeBusinessBll(com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.presenter.VoiceBarrageBackPresenter p0) {
    }

    public void dispatchH5EventToModule(String p0) {
    }

    public void removeBusinessBll(com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.driver.VideoPluginBackDriver p0) {
    }

    public static class ShowQuestion {
    }
}
