package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll.provider;

import com.eaydu.omni.RTCEngine;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayerEngineEventListener;

public interface IRTCEngineProvider {
    default Object addEtcEngineEventListener(String string, RtcPlayerEngineEventListener rtcPlayerEngineEventListener) {
        return null;
    }

    int getLinkType();

    int getOnceLastMileQuality();

    void provide(String interactId, RTCEngineCallback rTCEngineCallback);

    void release(boolean activityDestroy);

    void removeRtcEngineEventListener(String string);


    public interface RTCEngineCallback {
        void onGetRTCEngine(RTCEngine rtcEngine);

        void onGetRTCEngineFail(int failType, int errorCode);
    }
}
