/*
 * Declares the IRC operations a plugin can call: requesting stored key-value messages by key,
 * starting message id and direction, registering and removing listeners for binary messages, and
 * sending room, peer and notice messages, each send returning a boolean.
 */
package com.evrirex.base.live.framework.irc.interfaces;

import com.evrirex.base.live.framework.irc.interfaces.BinaryMessageCallback;

/**
 * IRC operations offered to plugins.
 */
public interface IircControllerProvider {

    void requestHistoryBinaryMessage(String key, long keyMsgId, boolean desc, int count);

    void requestHistoryBinaryMessage(String key, long keyMsgId, boolean desc);

    /**
     * Each registered listener receives BinaryMessage objects through onBinaryMessage, and
     * removeBinaryMessageCallback takes the same instance off again.
     */
    void addBinaryMessageCallback(BinaryMessageCallback callback);

    void removeBinaryMessageCallback(BinaryMessageCallback callback);

    boolean sendMessage(String roomId, String message);

    boolean sendPeerMessage(String[] nicknames, String content, int msgPriority);

    boolean sendPeerMessage(String nickname, String content, int msgPriority);

    boolean sendNoticeToMain(String message);

    boolean sendNoticeToCounselor(String message);

    boolean sendNoticeToPlaybackCounselor(String message);

    void testDispatchIrcMessage(String ircType, String ircMessage, String from);
}
