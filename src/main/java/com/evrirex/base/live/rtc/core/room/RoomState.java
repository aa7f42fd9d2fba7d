package com.evrirex.base.live.rtc.core.room;

/**
 * Life of an RTC room.
 */
public enum RoomState {
    DEFAULT,
    INIT_OVER,
    CONNECTING,
    JOINED,
    LEAVED,
    DESTROY
}
