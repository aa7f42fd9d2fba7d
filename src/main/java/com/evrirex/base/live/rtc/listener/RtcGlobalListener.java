package com.evrirex.base.live.rtc.listener;

import com.evrirex.base.live.rtc.core.room.IRtcRoom;

/**
 * Told about changes that concern every room of the RtcBridge.
 */
public interface RtcGlobalListener {

    /** A room was created or replaced and now holds the engine; listeners re-attach to it. */
    void onNotifyEngineChange(IRtcRoom rtcRoom);

    /** A room became active or inactive. Does nothing unless overridden. */
    default void onRoomActiveStateChange(IRtcRoom rtcRoom, boolean isActive) {
    }
}
