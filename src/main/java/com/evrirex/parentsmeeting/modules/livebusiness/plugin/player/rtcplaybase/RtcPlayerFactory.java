package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

/**
 * Makes the RTC player of a play driver (called when the driver sets up its RTC views).
 */
public interface RtcPlayerFactory {

    BaseRtcPlayer createRtcPlayer();
}
