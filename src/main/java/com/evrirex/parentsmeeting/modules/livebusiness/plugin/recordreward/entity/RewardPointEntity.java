/*
 * One reward point: an interaction id, a type, a title and message, a status and a begin time,
 * each with a getter and a setter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity;

/**
 * RewardPointEntity
 */
public class RewardPointEntity {
    private String interactionId;
    private int pointType;
    private String title;
    private String message;
    /**
     * pointStatus and pointType are plain ints; whoever sets them gives them their meaning.
     */
    private int pointStatus;
    private int beginTime;

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getPointStatus() {
        return pointStatus;
    }

    public void setPointStatus(int pointStatus) {
        this.pointStatus = pointStatus;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getPointType() {
        return pointType;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
