/*
 * Receives a chat connection's events. Nine methods must be implemented: notices, topics, start of
 * init, quits, connect, disconnect, channel messages, channel info and unrecognised lines. The
 * rest, from start of connect through binary messages, default to doing nothing, so an implementer
 * overrides only those it needs. Notices, topics and quits also carry a channelId.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface IRCCallback {

    void onNotice(String sourceNick, String sourceLogin, String sourceHostname, String target, String notice, String channelId);

    void onTopic(String channel, String topic, String setBy, long date, boolean changed, String channelId);

    void onStartInit();

    void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason, String channelId);

    void onConnect(com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection connection);

    void onDisconnect(com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection connection, boolean isQuitting);

    void onMessage(String target, String sender, String login, String hostname, String text);

    void onChannelInfo(String channel, int userCount, String topic);

    void onUnknown(String line);

    default void onStartConnect() {
    }

    default void onRegister() {
    }

    default void onKick(String target, String kickerNick, String kickerLogin, String kickerHostname,
                        String recipientNick, String reason) {
    }

    default void onPrivateMessage(boolean ready, String sourceNick, String sourceLogin, String sourceHostname,
                                  String target, String message) {
    }

    /**
     * Two overloads: one gives only the channel's user count, the other its users as an array.
     */
    default void onUserList(String channel, int count) {
    }

    default void onUserList(String channel, com.evrirex.parentsmeeting.modules.livevideo.entity.User[] users) {
    }

    default void onJoin(String channel, String sender, String login, String hostname) {
    }

    default void onRoomHistoryBinaryMessage(HistoryBinaryMessage historyBinaryMessage) {
    }

    default void onRoomBinaryMessage(BinaryMessage binaryMessage) {
    }

    /**
     * A binary chat message: raw bytes paired with a key string.
     */
    public static class BinaryMessage {
        public byte[] content;
        public String key;
    }

    /**
     * A batch of past binary messages, with a code and info text beside the list.
     */
    public static class HistoryBinaryMessage {
        public int code;
        public java.util.List<com.evrirex.parentsmeeting.modules.livevideo.business.IRCCallback.BinaryMessage> contents;
        public String info;
    }
}
