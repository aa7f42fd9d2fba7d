package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll.provider;

public class RTCEngineCallback {
    public void onGetRTCEngine(Object object) {
    }

    public void onGetRTCEngineFail(int value, int init) {
    }
}
