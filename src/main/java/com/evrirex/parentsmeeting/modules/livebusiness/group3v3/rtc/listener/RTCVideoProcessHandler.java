/*
 * Multiplexes video frame callbacks. innerListener implements RTCEngine.IRTCMediaVideoProcess and
 * relays each captured frame, and each rendered frame with its uid, to every registered processor
 * in turn. Handlers are keys of a ConcurrentHashMap with placeholder values, so each is held once
 * and the set can change while frames are being dispatched.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener;

import com.eaydu.omni.RTCEngine;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class RTCVideoProcessHandler {

    public final static String TAG = "RTCVideoProcessHandler";

    private final ConcurrentHashMap<RTCEngine.IRTCMediaVideoProcess, Integer> mEventHandlerList =
            new ConcurrentHashMap<>();

    /**
     * A null handler is skipped, since ConcurrentHashMap does not accept null keys.
     */
    public void addEventHandler(RTCEngine.IRTCMediaVideoProcess handler) {
        if (handler != null) {
            this.mEventHandlerList.put(handler, 0);
        }

    }

    public void removeEventHandler(RTCEngine.IRTCMediaVideoProcess handler) {
        if (handler != null) {
            this.mEventHandlerList.remove(handler);
        }

    }

    public void removeAll() {
        this.mEventHandlerList.clear();
    }

    public final RTCEngine.IRTCMediaVideoProcess innerListener = new RTCEngine.IRTCMediaVideoProcess() {

        @Override
        public void didCapturedVideoData(RTCEngine.RTCVideoData data) {
            // Every handler receives the same RTCVideoData reference, one after another on the
            // calling thread, in hash order rather than the order they were added.
            Iterator<RTCEngine.IRTCMediaVideoProcess> it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                RTCEngine.IRTCMediaVideoProcess h = it.next();
                h.didCapturedVideoData(data);
            }
        }

        @Override
        public void didRenderVideoData(long uid, RTCEngine.RTCVideoData data) {
            Iterator<RTCEngine.IRTCMediaVideoProcess> it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                RTCEngine.IRTCMediaVideoProcess h = it.next();
                h.didRenderVideoData(uid, data);
            }
        }

    };

}
