package com.evrirex.base.live.framework.irc.interfaces;

import com.evrirex.base.live.framework.irc.entity.BinaryMessage;

/**
 * Receives binary (key-value) IRC messages.
 */
public interface BinaryMessageCallback {

    void onBinaryMessage(BinaryMessage binaryMessage);
}
