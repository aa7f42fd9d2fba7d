package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.transfer;

import org.json.JSONObject;

/**
 * Carries the game page's data between its web view and a channel (the app's hosts, the room's
 * chat): bound to the channel and the page, data from the page is sent, data received is posted
 * back to the page.
 */
public interface DataTransfer<T, V> {
    void bind(T channel, V webView);

    void onReceiveData(JSONObject data, String from, String to, int code);

    void release();

    void sendData(JSONObject jsonObject);
}
