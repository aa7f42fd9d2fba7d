package com.evrirex.base.live.rtc.listener;

import com.eaydu.omni.RTCEngine;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Fans the engine's audio frames out to every added processor. innerListener is given to the
 * engine; it forwards each captured and rendered frame, in turn, on the calling thread.
 */
public class RTCAudioProcessHandler {

    public static final String TAG = "RTCAudioProcessHandler";

    /** Used as a concurrent set; the value is unused. */
    private final ConcurrentHashMap<RTCEngine.IRTCMediaAudioProcess, Integer> mEventHandlerList = new ConcurrentHashMap<>();

    public void addEventHandler(RTCEngine.IRTCMediaAudioProcess handler) {
        if (handler != null) {
            mEventHandlerList.put(handler, 0);
        }
    }

    public void removeEventHandler(RTCEngine.IRTCMediaAudioProcess handler) {
        if (handler != null) {
            mEventHandlerList.remove(handler);
        }
    }

    public void removeAll() {
        mEventHandlerList.clear();
    }

    /** Delivers a captured frame to every processor. */
    public void didCapturedAuidoData(RTCEngine.RTCAudioData data) {
        for (RTCEngine.IRTCMediaAudioProcess handler : mEventHandlerList.keySet()) {
            handler.didCapturedAuidoData(data);
        }
    }

    public final RTCEngine.IRTCMediaAudioProcess innerListener = new RTCEngine.IRTCMediaAudioProcess() {
        @Override
        public void didCapturedAuidoData(RTCEngine.RTCAudioData data) {
            RTCAudioProcessHandler.this.didCapturedAuidoData(data);
        }

        @Override
        public void didRenderAudioData(long uid, RTCEngine.RTCAudioData data) {
            for (RTCEngine.IRTCMediaAudioProcess handler : mEventHandlerList.keySet()) {
                handler.didRenderAudioData(uid, data);
            }
        }
    };
}
