package com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity;

public class RewardPointEntity {
    public int beginTime;
    public String interactionId;
    public String message;
    public int pointStatus;
    public int pointType;
    public String title;

    public int getBeginTime() {
        return beginTime;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public String getMessage() {
        return message;
    }

    public int getPointStatus() {
        return pointStatus;
    }

    public int getPointType() {
        return pointType;
    }

    public String getTitle() {
        return title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
