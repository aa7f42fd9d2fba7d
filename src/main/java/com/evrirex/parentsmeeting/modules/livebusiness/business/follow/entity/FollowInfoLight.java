/*
 * Mirrors a reply with just an int stat and a msg, with a getter and a setter for each and no data
 * part.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity;

public class FollowInfoLight {
    public String msg;
    public int stat;

    public String getMsg() {
        return msg;
    }

    public int getStat() {
        return stat;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }
}
