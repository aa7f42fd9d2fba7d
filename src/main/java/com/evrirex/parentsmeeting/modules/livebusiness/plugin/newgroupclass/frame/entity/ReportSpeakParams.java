package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity;

/**
 * ReportSpeakParams
 */
public class ReportSpeakParams {
    private int planId;
    private int classId;
    private int teamId;
    private java.lang.String courseId;
    private java.lang.String stuCouId;
    private int bizId;
    private int stuId;
    private java.lang.String interactionId;
    private int isPlayback;
    private int speakType;
    private int pkId;
    private int isVoice;
    private int gestureType;

    public void setPlanId(int arg0) {
        this.planId = arg0;
    }

    public void setClassId(int arg0) {
        this.classId = arg0;
    }

    public void setTeamId(int arg0) {
        this.teamId = arg0;
    }

    public void setCourseId(java.lang.String arg0) {
        this.courseId = arg0;
    }

    public void setStuCouId(java.lang.String arg0) {
        this.stuCouId = arg0;
    }

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setStuId(int arg0) {
        this.stuId = arg0;
    }

    public void setInteractionId(java.lang.String arg0) {
        this.interactionId = arg0;
    }

    public void setIsPlayback(int arg0) {
        this.isPlayback = arg0;
    }

    public void setSpeakType(int arg0) {
        this.speakType = arg0;
    }

    public void setPkId(int arg0) {
        this.pkId = arg0;
    }

    public void setIsVoice(int arg0) {
        this.isVoice = arg0;
    }

    public java.lang.String getInteractionId() {
        return interactionId;
    }

    public int getGestureType() {
        return gestureType;
    }

    public void setGestureType(int arg0) {
        this.gestureType = arg0;
    }

    public int getIsVoice() {
        return isVoice;
    }
}
