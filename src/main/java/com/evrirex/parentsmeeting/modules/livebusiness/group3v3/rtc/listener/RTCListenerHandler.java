/*
 * Broadcasts RTCControler.RTCListener callbacks to any number of registered listeners.
 * rtcEngineEventListener is itself an RTCListener, and each of its three methods walks the
 * registered set and calls the same method on every entry with the same arguments. The
 * ConcurrentHashMap is used as a set with placeholder values, so duplicates collapse into one
 * entry and registration may change while a broadcast runs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener;

import com.eaydu.omni.RTCEngine;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class RTCListenerHandler {

    public final static String TAG = "RTCListener";

    private final ConcurrentHashMap<RTCControler.RTCListener, Integer> mEventHandlerList =
            new ConcurrentHashMap<>();

    /**
     * Null is ignored because ConcurrentHashMap cannot hold a null key.
     */
    public void addEventHandler(RTCControler.RTCListener handler) {
        if (handler != null) {
            this.mEventHandlerList.put(handler, 0);
        }

    }

    public void removeEventHandler(RTCControler.RTCListener handler) {
        if (handler != null) {
            this.mEventHandlerList.remove(handler);
        }

    }

    public void removeAll() {
        this.mEventHandlerList.clear();
    }

    public final RTCControler.RTCListener rtcEngineEventListener = new RTCControler.RTCListener() {
        @Override
        public void onEngineCreate(RTCEngine mRtcEngine, String fileFullPath) {

            // Iteration is weakly consistent: a listener added while this loop runs may or may not
            // receive this event. Order follows the hash order, not registration order.
            Iterator<RTCControler.RTCListener> it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                RTCControler.RTCListener h = it.next();
                h.onEngineCreate(mRtcEngine, fileFullPath);
            }
        }

        @Override
        public void onJoinChannel(final int channel) {

            Iterator<RTCControler.RTCListener> it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                RTCControler.RTCListener h = it.next();
                h.onJoinChannel(channel);
            }
        }

        @Override
        public void onError(final String errMsg) {

            // A listener that throws stops the broadcast, so listeners later in the iteration do
            // not see this error.
            Iterator<RTCControler.RTCListener> it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                RTCControler.RTCListener h = it.next();
                h.onError(errMsg);
            }
        }
    };

}
