package com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.entity;

/**
 * FollowInfoLight
 */
public class FollowInfoLight {
    private int stat;
    private java.lang.String msg;

    public void setStat(int arg0) {
        this.stat = arg0;
    }

    public void setMsg(java.lang.String arg0) {
        this.msg = arg0;
    }

    public int getStat() {
        return stat;
    }

    public java.lang.String getMsg() {
        return msg;
    }
}
