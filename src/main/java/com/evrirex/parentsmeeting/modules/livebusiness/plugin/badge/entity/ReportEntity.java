/*
 * Holds the context of a badge report: bizId, courseId, planId, classId and playType, plus the
 * eventType and eventName strings, all written through setters with no getters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity;

/**
 * ReportEntity
 */
public class ReportEntity {
    private int bizId;
    private String courseId;
    private int planId;
    private int classId;
    private int playType;
    private String eventType;
    private String eventName;

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    /**
     * Returns this so further calls can follow, for example
     * report.setPlayType(2).setEventName("x"). It is the only chaining setter here, and every
     * other setter returns void.
     */
    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity.ReportEntity setPlayType(int playType) {
        this.playType = playType;
        return this;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
}
