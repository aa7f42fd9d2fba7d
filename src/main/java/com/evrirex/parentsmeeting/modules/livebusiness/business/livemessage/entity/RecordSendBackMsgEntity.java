/*
 * Holds one message sent during playback with the student's name, avatar path and video time, plus
 * a business id and two values that only the three-argument constructor sets.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity;

public class RecordSendBackMsgEntity {
    public String bizId;
    public int businessType;
    public int continueRights;
    public String imgPath;
    public String message;
    public String stuName;
    public int value;
    public int value2;
    public long videoTime;

    /**
     * Leaves every string null and every number zero; the setters fill the message fields one at a
     * time.
     */
    public RecordSendBackMsgEntity() {
    }

    public RecordSendBackMsgEntity(String bizId, int value, int value2) {
        this.bizId = bizId;
        this.value = value;
        this.value2 = value2;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setContinueRights(int continueRights) {
        this.continueRights = continueRights;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }
}
