/*
 * Holds the follow state's status code and message as plain values; stat is zero and msg null
 * until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.entity;

/**
 * FollowInfoLight
 */
public class FollowInfoLight {
    private int stat;
    private String msg;

    public void setStat(int stat) {
        this.stat = stat;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStat() {
        return stat;
    }

    public String getMsg() {
        return msg;
    }
}
