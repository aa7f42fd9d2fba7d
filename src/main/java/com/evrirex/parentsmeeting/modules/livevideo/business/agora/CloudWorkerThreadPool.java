package com.evrirex.parentsmeeting.modules.livevideo.business.agora;

public class CloudWorkerThreadPool {
    private com.eaydu.omni.RTCEngine rtcEngine;
    private boolean enableLocalAudio;
    private boolean enableLocalVideo;
    private Object enableLocalVideoValue;
    private com.evrirex.parentsmeeting.modules.livevideo.business.agora.CloudWorkerThreadPool.OnEngineCreate onEngineCreate;

    public CloudWorkerThreadPool(android.content.Context p0, String p1, com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.bll.VideoChatBll p2) {
    }

    public CloudWorkerThreadPool(android.content.Context p0, String p1, com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.bll.CollectiveSpeechBll p2) {
    }

    public CloudWorkerThreadPool(android.content.Context p0, String p1, com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll.VideoCallBll p2) {
    }

    public CloudWorkerThreadPool(android.content.Context p0, String p1, com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcAuditStatusListener p2) {
    }

    public String eventHandler() {
        return null;
    }

    public void start() {
    }

    public void configEngine(int p0, int p1) {
    }

    public void leaveChannel() {
    }

    public void exit() {
    }

    public com.eaydu.omni.RTCEngine getRtcEngine() {
        return rtcEngine;
    }

    public void disableLastmileTest() {
    }

    public void setEnableLocalAudio(boolean p0) {
        this.enableLocalAudio = p0;
    }

    public void setEnableLocalVideo(boolean p0) {
        this.enableLocalVideo = p0;
    }

    public void setEnableLocalVideo(Object p0) {
        this.enableLocalVideoValue = p0;
    }

    public void setOnEngineCreate(com.evrirex.parentsmeeting.modules.livevideo.business.agora.CloudWorkerThreadPool.OnEngineCreate p0) {
        this.onEngineCreate = p0;
    }

    public String joinChannel(com.evrirex.parentsmeeting.modules.livevideo.business.agora.CloudWorkerThreadPool.OnJoinChannel p0) {
        return null;
    }

    public String enableLastmileTest(com.evrirex.parentsmeeting.modules.livevideo.business.agora.MyEngineEventHandler.OnLastmileQuality p0) {
        return null;
    }

    public static class OnEngineCreate {
    }

    public static class OnJoinChannel {
    }
}
