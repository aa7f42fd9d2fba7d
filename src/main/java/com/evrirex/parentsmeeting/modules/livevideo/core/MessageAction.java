/*
 * Callbacks for a room's IRC-style chat connection. They cover the connection's course (start,
 * connect, register, disconnect) and what arrives on it: channel and private messages, channel
 * info, user lists, joins, quits, kicks and lines that fit none of these.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

public interface MessageAction {

    void onStartConnect();

    void onConnect(com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection connection);

    void onRegister();

    void onDisconnect(com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection connection, boolean isQuitting);

    void onMessage(String target, String sender, String login, String hostname, String text);

    void onPrivateMessage(boolean isSelf, String sender, String login, String hostname, String target, String message);

    void onChannelInfo(String channel, int userCount, String topic);

    /**
     * Two overloads report a channel's users: this one gets the full user array, the next only the
     * count.
     */
    void onUserList(String channel, com.evrirex.parentsmeeting.modules.livevideo.entity.User[] users);

    void onUserList(String channel, int userCount);

    void onJoin(String channel, String sender, String login, String hostname);

    void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason);

    void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason);

    void onUnknown(String line);
}
