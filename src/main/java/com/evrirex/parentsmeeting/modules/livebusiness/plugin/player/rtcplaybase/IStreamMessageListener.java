package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

/**
 * IStreamMessageListener
 */
public interface IStreamMessageListener {

    void onStreamMessage(long arg0, byte[] arg1);
}
