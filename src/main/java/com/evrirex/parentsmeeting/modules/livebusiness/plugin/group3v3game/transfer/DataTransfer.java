package com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.transfer;

import org.json.JSONObject;

/**
 * Carries the 3v3 game's data between its web page and the server, over one channel (HTTP or IRC).
 *
 * @param <P> what the channel sends through (the HTTP manager or the IRC provider)
 * @param <W> the web page that sends and receives the data
 */
public interface DataTransfer<P, W> {

    /**
     * Data that came in over the channel, for the page: over HTTP, key1/key2 are the request id and
     * the error message; over IRC, the sender and the receiver.
     */
    void onReceiveData(JSONObject dataObj, String key1, String key2, int level);

    /** Sends data from the page over the channel. */
    void sendData(JSONObject data);

    /** Connects the channel and the page. */
    void bind(P provider, W staticWeb);

    /** Disconnects; no more data flows. */
    void release();
}
