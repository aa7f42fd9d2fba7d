package com.evrirex.parentsmeeting.modules.livepublic.entity;

/**
 * 聊天室成员。
 */
public class User {
    private String nick;

    public User() {
    }

    public User(String nick) {
        this.nick = nick;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
