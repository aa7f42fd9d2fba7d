/*
 * Receives a raw byte message together with the sender's uid.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

/**
 * IStreamMessageListener
 */
public interface IStreamMessageListener {

    void onStreamMessage(long uid, byte[] data);
}
