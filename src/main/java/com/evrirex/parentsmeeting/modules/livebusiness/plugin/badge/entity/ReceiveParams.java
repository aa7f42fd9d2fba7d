/*
 * Holds the bizId, courseId, planId, classId, playType and badgeId of a badge receive request,
 * written through setters and never read back here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity;

/**
 * ReceiveParams
 */
public class ReceiveParams {
    private int bizId;
    private String courseId;
    private int planId;
    private int classId;
    private int playType;
    private int badgeId;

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
     * The only setter that returns this, so it can start a chain. For example,
     * params.setPlayType(1).setBadgeId(5) works, and the chain must end there because setBadgeId
     * returns void.
     */
    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity.ReceiveParams setPlayType(int playType) {
        this.playType = playType;
        return this;
    }

    public void setBadgeId(int badgeId) {
        this.badgeId = badgeId;
    }
}
