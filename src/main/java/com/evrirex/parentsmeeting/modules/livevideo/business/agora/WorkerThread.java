package com.evrirex.parentsmeeting.modules.livevideo.business.agora;

public class WorkerThread {
    private String engineConfig;
    private io.agora.rtc.RtcEngine rtcEngine;
    private com.evrirex.parentsmeeting.modules.livevideo.business.agora.CloudWorkerThreadPool.OnEngineCreate onEngineCreate;

    public void start() {
    }

    public void waitForReady() {
    }

    public void configEngine(int p0, int p1) {
    }

    public String getEngineConfig() {
        return engineConfig;
    }

    public void exit() {
    }

    public void join() {
    }

    public io.agora.rtc.RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    public void setOnEngineCreate(com.evrirex.parentsmeeting.modules.livevideo.business.agora.CloudWorkerThreadPool.OnEngineCreate p0) {
        this.onEngineCreate = p0;
    }

    public String joinChannel(Object p0, String p1, int p2, com.evrirex.parentsmeeting.modules.livevideo.business.agora.CloudWorkerThreadPool.OnJoinChannel p3) {
        return null;
    }

    public static class OnEngineCreate {

        public void onEngineCreate(io.agora.rtc.RtcEngine p0) {
        }
    }

    public static class OnJoinChannel {
    }

    public static class OnLeaveChannel {

        public void onLeaveChannel(int p0) {
        }
    }
}
