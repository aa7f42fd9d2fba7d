package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

/**
 * RtcPlayerFactory
 */
public class RtcPlayerFactory {

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.BaseRtcPlayer createRtcPlayer() {
        return null;
    }
}
