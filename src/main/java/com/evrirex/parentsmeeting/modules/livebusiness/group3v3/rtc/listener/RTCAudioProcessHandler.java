/*
 * Lets several audio processors sit behind one RTCEngine.IRTCMediaAudioProcess. innerListener
 * implements that interface itself and passes each captured or rendered audio frame it receives to
 * every registered handler in turn. Handlers are keys of a ConcurrentHashMap with placeholder
 * values, so each is held once and handlers can be added or removed from other threads while
 * frames are flowing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener;

import com.eaydu.omni.RTCEngine;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class RTCAudioProcessHandler {

    public final static String TAG = "RTCAudioProcessHandler";

    private final ConcurrentHashMap<RTCEngine.IRTCMediaAudioProcess, Integer> mEventHandlerList =
            new ConcurrentHashMap<>();

    /**
     * A null handler is ignored, because ConcurrentHashMap cannot hold a null key.
     */
    public void addEventHandler(RTCEngine.IRTCMediaAudioProcess handler) {
        if (handler != null) {
            this.mEventHandlerList.put(handler, 0);
        }

    }

    public void removeEventHandler(RTCEngine.IRTCMediaAudioProcess handler) {
        if (handler != null) {
            this.mEventHandlerList.remove(handler);
        }

    }

    public void removeAll() {
        this.mEventHandlerList.clear();
    }

    public final RTCEngine.IRTCMediaAudioProcess innerListener = new RTCEngine.IRTCMediaAudioProcess() {


        @Override
        public void didCapturedAuidoData(RTCEngine.RTCAudioData data) {
            // Each handler gets the same RTCAudioData reference on the calling thread. If one
            // handler throws, the handlers after it miss this frame, because nothing here catches
            // the exception.
            Iterator<RTCEngine.IRTCMediaAudioProcess> it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                RTCEngine.IRTCMediaAudioProcess h = it.next();
                h.didCapturedAuidoData(data);
            }
        }

        @Override
        public void didRenderAudioData(long uid, RTCEngine.RTCAudioData data) {
            // The uid of the rendered stream is passed through unchanged to each handler.
            Iterator<RTCEngine.IRTCMediaAudioProcess> it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                RTCEngine.IRTCMediaAudioProcess h = it.next();
                h.didRenderAudioData(uid, data);
            }
        }

    };

}
