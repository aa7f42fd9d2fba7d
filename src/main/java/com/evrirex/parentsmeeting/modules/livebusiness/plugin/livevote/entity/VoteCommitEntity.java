package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity;

/**
 * VoteCommitEntity
 */
public class VoteCommitEntity {
    public java.lang.Object arg0;
    private int planId;
    private java.lang.Object interactionId;
    private int bizId;
    private int isPlayback;
    private int classId;
    private java.lang.String option;
    private java.lang.String stuIRCId;

    public void setPlanId(int arg0) {
        this.planId = arg0;
    }

    public void setInteractionId(java.lang.Object arg0) {
        this.interactionId = arg0;
    }

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setIsPlayback(int arg0) {
        this.isPlayback = arg0;
    }

    public void setClassId(int arg0) {
        this.classId = arg0;
    }

    public void setOption(java.lang.String arg0) {
        this.option = arg0;
    }

    public void setStuIRCId(java.lang.String arg0) {
        this.stuIRCId = arg0;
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
