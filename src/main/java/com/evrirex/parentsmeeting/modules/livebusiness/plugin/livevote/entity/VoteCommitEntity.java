/*
 * Request data for committing a vote: plan, biz, class and interaction ids, a playback flag, the
 * chosen option and a student IRC id. All are written through setters and none are read back here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity;

/**
 * VoteCommitEntity
 */
public class VoteCommitEntity {
    public Object arg0;
    private int planId;
    /**
     * Typed Object, so the value the caller passes is stored as is, whatever its type.
     */
    private Object interactionId;
    private int bizId;
    /**
     * An int rather than a boolean; the setter stores whatever int it gets.
     */
    private int isPlayback;
    private int classId;
    private String option;
    private String stuIRCId;

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setInteractionId(Object interactionId) {
        this.interactionId = interactionId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setStuIRCId(String stuIRCId) {
        this.stuIRCId = stuIRCId;
    }
    /**
     * isPlayBack
     */
    public static class isPlayBack {
    }

    /**
     * iveId
     */
    public static class iveId {
    }

}
