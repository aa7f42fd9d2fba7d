package com.evrirex.parentsmeeting.modules.livevideo.core;

public interface MessageAction {

    void onStartConnect();

    void onConnect(com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection p0);

    void onRegister();

    void onDisconnect(com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection p0, boolean p1);

    void onMessage(String p0, String p1, String p2, String p3, String p4);

    void onPrivateMessage(boolean p0, String p1, String p2, String p3, String p4, String p5);

    void onChannelInfo(String p0, int p1, String p2);

    void onUserList(String p0, com.evrirex.parentsmeeting.modules.livevideo.entity.User[] p1);

    void onUserList(String p0, int p1);

    void onJoin(String p0, String p1, String p2, String p3);

    void onQuit(String p0, String p1, String p2, String p3);

    void onKick(String p0, String p1, String p2, String p3, String p4, String p5);

    void onUnknown(String p0);
}
