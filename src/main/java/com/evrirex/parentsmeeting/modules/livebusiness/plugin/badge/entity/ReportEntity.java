package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity;

/**
 * ReportEntity
 */
public class ReportEntity {
    private int bizId;
    private java.lang.String courseId;
    private int planId;
    private int classId;
    private int playType;
    private java.lang.String eventType;
    private java.lang.String eventName;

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

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity.ReportEntity setPlayType(int arg0) {
        this.playType = arg0;
        return this;
    }

    public void setEventType(java.lang.String arg0) {
        this.eventType = arg0;
    }

    public void setEventName(java.lang.String arg0) {
        this.eventName = arg0;
    }
}
