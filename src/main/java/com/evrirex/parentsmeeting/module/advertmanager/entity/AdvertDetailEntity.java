/*
 * Holds one ad creative: image, action URL, display time and a validity window in seconds.
 * isValidAt compares a millisecond clock against that window, and a bound of zero or less leaves
 * that side open.
 */
package com.evrirex.parentsmeeting.module.advertmanager.entity;

import java.io.Serializable;

/**
 * 一条广告素材
 */
public class AdvertDetailEntity implements Serializable {

    /**
     * 跳转类型：需要登录才能访问的 H5
     */
    public static final int JUMP_TYPE_NEED_LOGIN = -2;

    /**
     * The campaign popup appends this id to its show-time storage key.
     */
    private int id;
    /**
     * 素材类型，"7" 为弹窗队列中延后展示的广告
     */
    private String type;
    private int positionId;
    private String title;
    private String imageUrl;
    /**
     * 点击跳转地址：http(s) 链接或模块路由
     */
    private String actionUrl;
    private int jumpType;
    /**
     * 展示时长（秒），闪屏广告使用
     */
    private int showTime;
    /**
     * 有效期（秒级时间戳），0 表示不限
     */
    private long startTime;
    /**
     * An upper bound in seconds like startTime and inclusive; zero or less means no end.
     */
    private long endTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPositionId() {
        return positionId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    /**
     * FlashAdManager uses this many seconds when positive and 3 otherwise.
     */
    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Whether the given time (milliseconds) lies within the validity; unset bounds do not limit.
     */
    public boolean isValidAt(long nowMillis) {
        // Integer division drops the milliseconds: with startTime 1000 and endTime 2000, nowMillis
        // 2000999 gives now 2000 and is still valid, while 2001000 gives 2001 and is not.
        long now = nowMillis / 1000;
        // Each bound is checked only when positive, so startTime 0 and endTime 0 make every time
        // valid.
        return (startTime <= 0 || now >= startTime) && (endTime <= 0 || now <= endTime);
    }
}
