/*
 * Holds one nickname string, which is null until setNick stores a value.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class User {
    private String nick;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
