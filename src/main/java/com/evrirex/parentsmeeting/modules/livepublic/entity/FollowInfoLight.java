/*
 * Holds the reply to a follow or unfollow call: a status code and a message.
 */
package com.evrirex.parentsmeeting.modules.livepublic.entity;

/**
 * 关注/取消关注接口的结果：stat 为 1 表示成功，否则 msg 为错误提示。
 */
public class FollowInfoLight {
    private int stat;
    private String msg;

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    /** 错误提示，从不为 null */
    public String getMsg() {
        // A null message comes back as "", so callers need no null check before showing or
        // comparing it.
        return msg == null ? "" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
