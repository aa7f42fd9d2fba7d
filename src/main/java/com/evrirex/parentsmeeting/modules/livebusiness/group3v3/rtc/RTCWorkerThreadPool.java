package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc;

import android.view.SurfaceView;
import com.eaydu.omni.RTCEngine;

public interface RTCWorkerThreadPool {
    void enableAllStream(boolean flag);

    void enableRecord(boolean flag);

    static void eventHandler() {
    }

    static Object getRtcEngine() {
        return null;
    }

    void getRtcEngineEventListener();

    static void initWithToken(String rtcToken) {
    }

    void preview(boolean flag, SurfaceView previewView);

    static void setOnEngineCreate(Object onEngineCreate) {
    }

    static void setOnEngineCreate(RTCControler.OnEngineCreate onEngineCreate) {
    }

    static void setRtcEngine(Object rtcEngine) {
    }

    static void start() {
    }


    public interface OnEngineCreate {
        void onEngineCreate(RTCEngine rtcEngine, String handlerType);
    }
}
