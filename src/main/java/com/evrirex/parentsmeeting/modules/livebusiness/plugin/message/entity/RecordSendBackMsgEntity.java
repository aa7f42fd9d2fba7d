package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity;

/**
 * RecordSendBackMsgEntity
 */
public class RecordSendBackMsgEntity {
    private int bizId;
    private int planId;
    private int classId;
    private int businessType;
    private java.lang.String stuName;
    private java.lang.String imgPath;
    private long videoTime;
    private java.lang.String message;
    private int continueRights;
    private int lightboardLevel;
    private java.lang.String lightboardName;
    private int mwhdhz;

    public RecordSendBackMsgEntity(int bizId, int planId, int classId) {
        this.bizId = bizId;
        this.planId = planId;
        this.classId = classId;
    }

    public void setBusinessType(int arg0) {
        this.businessType = arg0;
    }

    public void setStuName(java.lang.String arg0) {
        this.stuName = arg0;
    }

    public void setImgPath(java.lang.String arg0) {
        this.imgPath = arg0;
    }

    public void setVideoTime(int arg0) {
        this.videoTime = arg0;
    }

    public void setVideoTime(long arg0) {
        this.videoTime = arg0;
    }

    public void setMessage(java.lang.String arg0) {
        this.message = arg0;
    }

    public void setContinueRights(int arg0) {
        this.continueRights = arg0;
    }

    public void setLightboardLevel(int arg0) {
        this.lightboardLevel = arg0;
    }

    public void setLightboardName(java.lang.String arg0) {
        this.lightboardName = arg0;
    }

    public void setMwhdhz(int arg0) {
        this.mwhdhz = arg0;
    }
}
