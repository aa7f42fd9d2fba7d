package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import com.eaydu.omni.RTCEngine;

/**
 * A player fragment of the room that plays the teacher through RTC: the businesses that create
 * the RTC engine hand it over so that the player uses the same engine.
 */
public interface RtcPlayerLive {
    void setmRtcEngine(RTCEngine rtcEngine);
}
