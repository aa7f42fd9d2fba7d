package com.evrirex.parentsmeeting.modules.livevideo.business.agora;

public class CloudEngineEventHandler {
    public String rtcEngineEventListener;
    private com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.Group3v3RTCUserStatusObserver observer;

    public void setObserver(com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.Group3v3RTCUserStatusObserver p0) {
        this.observer = p0;
    }

    public void removeAll() {
    }
}
