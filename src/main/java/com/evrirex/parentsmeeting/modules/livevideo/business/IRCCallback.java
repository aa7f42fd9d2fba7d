package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface IRCCallback {

    void onNotice(String p0, String p1, String p2, String p3, String p4, String p5);

    void onTopic(String p0, String p1, String p2, long p3, boolean p4, String p5);

    void onStartInit();

    void onQuit(String p0, String p1, String p2, String p3, String p4);

    void onConnect(com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection p0);

    void onDisconnect(com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection p0, boolean p1);

    void onMessage(String p0, String p1, String p2, String p3, String p4);

    void onChannelInfo(String p0, int p1, String p2);

    void onUnknown(String p0);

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

    public static class BinaryMessage {
        public byte[] content;
        public String key;
    }

    public static class HistoryBinaryMessage {
        public int code;
        public java.util.List<com.evrirex.parentsmeeting.modules.livevideo.business.IRCCallback.BinaryMessage> contents;
        public String info;
    }
}
