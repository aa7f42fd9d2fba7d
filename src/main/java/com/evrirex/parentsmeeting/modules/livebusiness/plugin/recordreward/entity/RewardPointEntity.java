package com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity;

/**
 * RewardPointEntity
 */
public class RewardPointEntity {
    private java.lang.String interactionId;
    private int pointType;
    private java.lang.String title;
    private java.lang.String message;
    private int pointStatus;
    private int beginTime;

    public java.lang.String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(java.lang.String interactionId) {
        this.interactionId = interactionId;
    }

    public void setPointType(int arg0) {
        this.pointType = arg0;
    }

    public void setTitle(java.lang.String arg0) {
        this.title = arg0;
    }

    public void setMessage(java.lang.String arg0) {
        this.message = arg0;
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

    public java.lang.String getTitle() {
        return title;
    }

    public java.lang.String getMessage() {
        return message;
    }
}
