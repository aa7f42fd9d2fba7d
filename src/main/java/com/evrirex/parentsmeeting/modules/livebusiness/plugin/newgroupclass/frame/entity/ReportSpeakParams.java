/*
 * Holds the parameters for reporting a student's speech: plan, class, team, course and
 * student-course ids, biz and student ids, the interaction and pk ids, and the speak, voice and
 * gesture kinds. Only interactionId, gestureType and isVoice can be read back.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity;

/**
 * ReportSpeakParams
 */
public class ReportSpeakParams {
    private int planId;
    private int classId;
    private int teamId;
    /**
     * Kept as a string, like stuCouId, while the other ids are ints.
     */
    private String courseId;
    private String stuCouId;
    private int bizId;
    private int stuId;
    private String interactionId;
    /**
     * An int flag rather than a boolean, as is isVoice; it stays 0 unless set.
     */
    private int isPlayback;
    private int speakType;
    private int pkId;
    private int isVoice;
    /**
     * The only field with both a setter and a getter.
     */
    private int gestureType;

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }

    public void setSpeakType(int speakType) {
        this.speakType = speakType;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public void setIsVoice(int isVoice) {
        this.isVoice = isVoice;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public int getGestureType() {
        return gestureType;
    }

    public void setGestureType(int gestureType) {
        this.gestureType = gestureType;
    }

    public int getIsVoice() {
        return isVoice;
    }
}
