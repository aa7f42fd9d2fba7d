package com.evrirex.base.live.rtc.listener;

import com.eaydu.omni.RTCEngine;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Fans the engine's video frames out to every added processor. innerListener is given to the
 * engine; it forwards each captured and rendered frame, in turn, on the calling thread.
 */
public class RTCVideoProcessHandler {

    public static final String TAG = "RTCVideoProcessHandler";

    /** Used as a concurrent set; the value is unused. */
    private final ConcurrentHashMap<RTCEngine.IRTCMediaVideoProcess, Integer> mEventHandlerList = new ConcurrentHashMap<>();

    public void addEventHandler(RTCEngine.IRTCMediaVideoProcess handler) {
        if (handler != null) {
            mEventHandlerList.put(handler, 0);
        }
    }

    public void removeEventHandler(RTCEngine.IRTCMediaVideoProcess handler) {
        if (handler != null) {
            mEventHandlerList.remove(handler);
        }
    }

    public void removeAll() {
        mEventHandlerList.clear();
    }

    /** Delivers a captured frame to every processor. */
    public void didCapturedVideoData(RTCEngine.RTCVideoData data) {
        for (RTCEngine.IRTCMediaVideoProcess handler : mEventHandlerList.keySet()) {
            handler.didCapturedVideoData(data);
        }
    }

    public final RTCEngine.IRTCMediaVideoProcess innerListener = new RTCEngine.IRTCMediaVideoProcess() {
        @Override
        public void didCapturedVideoData(RTCEngine.RTCVideoData data) {
            RTCVideoProcessHandler.this.didCapturedVideoData(data);
        }

        @Override
        public void didRenderVideoData(long uid, RTCEngine.RTCVideoData data) {
            for (RTCEngine.IRTCMediaVideoProcess handler : mEventHandlerList.keySet()) {
                handler.didRenderVideoData(uid, data);
            }
        }
    };
}
