/*
 * Fans room events out to registered RoomListeners: each event given to innerListener reaches
 * every listener added via addListener and not yet removed.
 */
package com.evrirex.base.live.rtc.core.room;

import java.util.concurrent.ConcurrentHashMap;

public class RoomListenerHandler {
    /**
     * 已注册的监听
     */
    private final ConcurrentHashMap<RoomListener, Integer> mEventHandlerList = new ConcurrentHashMap<>();

    /**
     * Iterating keySet tolerates listeners being added or removed mid-dispatch, and calls them in
     * no defined order.
     */
    public final RoomListener innerListener = new RoomListener() {
        @Override
        public void onRoomCreate() {
            for (RoomListener handler : mEventHandlerList.keySet()) {
                handler.onRoomCreate();
            }
        }

        @Override
        public void onJoinRoom(int uid) {
            for (RoomListener handler : mEventHandlerList.keySet()) {
                handler.onJoinRoom(uid);
            }
        }

        @Override
        public void onError(int errorCode, String msg) {
            for (RoomListener handler : mEventHandlerList.keySet()) {
                handler.onError(errorCode, msg);
            }
        }
    };

    public void addListener(RoomListener handler) {
        // Null is skipped because ConcurrentHashMap rejects null keys.
        if (handler != null) {
            // The value 0 is a placeholder, since the map serves as a concurrent set; adding the
            // same listener twice keeps one entry.
            mEventHandlerList.put(handler, 0);
        }
    }

    public void removeListener(RoomListener handler) {
        if (handler != null) {
            mEventHandlerList.remove(handler);
        }
    }

    public void removeAll() {
        mEventHandlerList.clear();
    }
}
