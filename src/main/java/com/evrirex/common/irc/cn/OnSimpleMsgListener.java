package com.evrirex.common.irc.cn;

/**
 * Receives the messages of the IM long link.
 */
public interface OnSimpleMsgListener {
    /**
     * A message arrived.
     *
     * @param data the message text (JSON)
     */
    void onReceiveMessage(String data);

    /** The link went up (true) or down (false). */
    default void onConnectChanged(boolean connected) {
    }
}
