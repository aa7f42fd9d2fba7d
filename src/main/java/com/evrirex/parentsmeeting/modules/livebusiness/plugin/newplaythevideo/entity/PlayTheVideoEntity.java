package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.entity;

/**
 * PlayTheVideoEntity
 */
public class PlayTheVideoEntity {
    private int stuId;
    private java.lang.String teacherId;
    private java.lang.String itemId;
    private java.lang.String interactId;
    private int planId;
    private int bizId;
    private int classId;
    private java.lang.String stuIrcId;
    private java.lang.String message;

    public int getStuId() {
        return stuId;
    }

    public java.lang.String getTeacherId() {
        return teacherId;
    }

    public java.lang.String getItemId() {
        return itemId;
    }

    public java.lang.String getInteractId() {
        return interactId;
    }

    public int getPlanId() {
        return planId;
    }

    public int getBizId() {
        return bizId;
    }

    public void setClassId(int arg0) {
        this.classId = arg0;
    }

    public void setPlanId(int arg0) {
        this.planId = arg0;
    }

    public void setStuId(int arg0) {
        this.stuId = arg0;
    }

    public void setStuIrcId(java.lang.String arg0) {
        this.stuIrcId = arg0;
    }

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setMessage(java.lang.String arg0) {
        this.message = arg0;
    }

    public void setInteractId(java.lang.String arg0) {
        this.interactId = arg0;
    }

    public void setItemId(java.lang.String arg0) {
        this.itemId = arg0;
    }

    public java.lang.String getMessage() {
        return message;
    }

    public int getClassId() {
        return classId;
    }

    public java.lang.String getStuIrcId() {
        return stuIrcId;
    }

    public void setTeacherId(java.lang.String arg0) {
        this.teacherId = arg0;
    }
}
