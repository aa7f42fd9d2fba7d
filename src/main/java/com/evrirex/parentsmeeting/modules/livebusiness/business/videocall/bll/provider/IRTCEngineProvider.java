/*
 * Declares how the link-mic code gets an RTC engine: provide answers through RTCEngineCallback
 * with the engine or with a fail type and error code. Engine listeners are added and removed by
 * key, and release is told whether the activity is being destroyed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll.provider;

import com.eaydu.omni.RTCEngine;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayerEngineEventListener;

public interface IRTCEngineProvider {
    void addEtcEngineEventListener(String key, RtcPlayerEngineEventListener rtcPlayerEngineEventListener);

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
