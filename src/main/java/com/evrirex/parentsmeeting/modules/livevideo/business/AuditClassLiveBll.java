package com.evrirex.parentsmeeting.modules.livevideo.business;

public class AuditClassLiveBll {
    public static final String COUNTTEACHER_PREFIX = null;
    private String httpManager;
    private String liveModuleConfigInfo;
    private com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack.VPlayerListener videoListener;
    private com.evrirex.parentsmeeting.modules.livevideo.fragment.VerticalAuditActivity videoAction;
    private com.evrirex.parentsmeeting.modules.livevideo.core.AuditLiveEnvironment liveEnvironment;
    private boolean present;
    private com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity.PlayserverEntity playserverEntity;
    private String mode;

    public AuditClassLiveBll(com.evrirex.parentsmeeting.modules.livevideo.fragment.VerticalAuditActivity p0, String p1, String p2, String p3, int p4) {
        this.videoAction = p0;
        this.httpManager = p1;
        this.liveModuleConfigInfo = p2;
        this.mode = p3;
    }

    public String getmLiveType() {
        return null;
    }

    public String getmLiveId() {
        return null;
    }

    public String getHttpManager() {
        return httpManager;
    }

    public String getLiveModuleConfigInfo() {
        return liveModuleConfigInfo;
    }

    public void getStudentLiveInfo() {
    }

    public void addBusinessBllCreate(com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll p0) {
    }

    public void reSendAndMonitorImmediately() {
    }

    public com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack.VPlayerListener getVideoListener() {
        return videoListener;
    }

    public void setVideoAction(com.evrirex.parentsmeeting.modules.livevideo.fragment.VerticalAuditActivity p0) {
        this.videoAction = p0;
    }

    public void setLiveEnvironment(com.evrirex.parentsmeeting.modules.livevideo.core.AuditLiveEnvironment p0) {
        this.liveEnvironment = p0;
    }

    public void getInfo() {
    }

    public void startVideo() {
    }

    public void getRtcToken(String p0) {
    }

    public void reSendAndMonitor() {
    }

    public void sendMsg() {
    }

    public boolean isPresent() {
        return present;
    }

    public void setPlayserverEntity(com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity.PlayserverEntity p0) {
        this.playserverEntity = p0;
    }

    public String getMode() {
        return mode;
    }

    public void liveGetPlayServer(boolean p0) {
    }

    public void onDestroy() {
    }
}
