package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.entity;

/**
 * PlayTheVideoEntity
 */
public class PlayTheVideoEntity {
    private boolean stuId;
    private java.lang.Object teacherId;
    private java.lang.Object itemId;
    private android.content.Context interactId;
    private java.lang.Object planId;
    private int bizId;
    private java.lang.String classId;
    private java.lang.String stuIrcId;
    private java.lang.String message;

    public boolean getStuId() {
        return stuId;
    }

    public java.lang.Object getTeacherId() {
        return teacherId;
    }

    public java.lang.Object getItemId() {
        return itemId;
    }

    public android.content.Context getInteractId() {
        return interactId;
    }

    public java.lang.Object getPlanId() {
        return planId;
    }

    public int getBizId() {
        return bizId;
    }

    public void setClassId(java.lang.String arg0) {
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

    public java.lang.Object getMessage() {
        return message;
    }

    public java.lang.String getClassId() {
        return classId;
    }

    public java.lang.Object getStuIrcId() {
        return stuIrcId;
    }

    public void setTeacherId(java.lang.String arg0) {
        this.teacherId = arg0;
    }
}
