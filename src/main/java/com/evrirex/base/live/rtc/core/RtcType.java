package com.evrirex.base.live.rtc.core;

/**
 * The RTC engine implementation configured for a room.
 */
public enum RtcType {
    AGORA,
    OMNI,
    DEFAULT
}
