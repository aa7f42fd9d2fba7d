package com.evrirex.base.live.rtc.core.room;

/**
 * Told whenever a room or the RtcBridge switches local video capture on or off, after the engine
 * call.
 */
public interface LocalVideoStatus {

    void enableLocalVideo(boolean enable);
}
