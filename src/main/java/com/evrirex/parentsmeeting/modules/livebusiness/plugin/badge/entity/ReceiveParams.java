package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity;

/**
 * ReceiveParams
 */
public class ReceiveParams {
    private int bizId;
    private java.lang.String courseId;
    private int planId;
    private int classId;
    private int playType;
    private int badgeId;

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setCourseId(java.lang.String arg0) {
        this.courseId = arg0;
    }

    public void setPlanId(int arg0) {
        this.planId = arg0;
    }

    public void setClassId(int arg0) {
        this.classId = arg0;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity.ReceiveParams setPlayType(int arg0) {
        this.playType = arg0;
        return this;
    }

    public void setBadgeId(int arg0) {
        this.badgeId = arg0;
    }
}
