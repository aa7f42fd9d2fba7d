/*
 * Carries the fields of a record sent back as a message. The three ids are fixed at construction.
 * Type, pupil name, image path, video time, message text, continue rights, lightboard level and
 * name, and mwhdhz are each set through their own setter. The class has no getters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity;

/**
 * RecordSendBackMsgEntity
 */
public class RecordSendBackMsgEntity {
    private int bizId;
    private int planId;
    private int classId;
    private int businessType;
    private String stuName;
    private String imgPath;
    private long videoTime;
    private String message;
    private int continueRights;
    private int lightboardLevel;
    private String lightboardName;
    private int mwhdhz;

    /**
     * Only the three ids come from the constructor; every other field stays 0 or null until its
     * setter runs.
     */
    public RecordSendBackMsgEntity(int bizId, int planId, int classId) {
        this.bizId = bizId;
        this.planId = planId;
        this.classId = classId;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    /**
     * An int video time widens into the long field, so both overloads store the same value: 90 and
     * 90L end alike.
     */
    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setContinueRights(int continueRights) {
        this.continueRights = continueRights;
    }

    public void setLightboardLevel(int lightboardLevel) {
        this.lightboardLevel = lightboardLevel;
    }

    public void setLightboardName(String lightboardName) {
        this.lightboardName = lightboardName;
    }

    public void setMwhdhz(int mwhdhz) {
        this.mwhdhz = mwhdhz;
    }
}
