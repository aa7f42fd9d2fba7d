package com.evrirex.base.live.rtc.listener;

import com.evrirex.base.live.rtc.core.room.IRtcRoom;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Fans global RTC events out to every registered RtcGlobalListener. The map serves as a
 * concurrent set, so listeners may be added or removed while an event is delivered.
 */
public class RtcGlobalHandler {

    private final ConcurrentHashMap<RtcGlobalListener, Integer> mListeners = new ConcurrentHashMap<>();

    public final RtcGlobalListener innerListener = new RtcGlobalListener() {
        @Override
        public void onNotifyEngineChange(IRtcRoom rtcRoom) {
            for (RtcGlobalListener listener : mListeners.keySet()) {
                listener.onNotifyEngineChange(rtcRoom);
            }
        }

        @Override
        public void onRoomActiveStateChange(IRtcRoom rtcRoom, boolean isActive) {
            for (RtcGlobalListener listener : mListeners.keySet()) {
                listener.onRoomActiveStateChange(rtcRoom, isActive);
            }
        }
    };

    /** Null is ignored; adding the same listener twice keeps one entry. */
    public void addListener(RtcGlobalListener listener) {
        if (listener != null) {
            mListeners.put(listener, 0);
        }
    }

    public void removeListener(RtcGlobalListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    public void removeAll() {
        mListeners.clear();
    }
}
