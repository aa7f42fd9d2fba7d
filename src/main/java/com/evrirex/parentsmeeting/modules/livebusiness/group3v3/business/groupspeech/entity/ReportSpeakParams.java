/*
 * Request body that reports a student's speech: business, class, course, plan, PK, team and
 * student ids, the interaction id, a gesture type and a speak type, and int flags for playback and
 * voice. Setters store values as given; every field is public, but only gestureType, interactionId
 * and isVoice can be read back through getters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity;

public class ReportSpeakParams {
    public String bizId;
    public int classId;
    public int courseId;
    public int gestureType;
    public String interactionId;
    public int isPlayback;
    public int isVoice;
    public int pkId;
    public int planId;
    public int speakType;
    /**
     * Text, while stuId and the other numeric ids are int.
     */
    public String stuCouId;
    public int stuId;
    public int teamId;

    public int getGestureType() {
        return gestureType;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public int getIsVoice() {
        return isVoice;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setGestureType(int gestureType) {
        this.gestureType = gestureType;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }

    public void setIsVoice(int isVoice) {
        this.isVoice = isVoice;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setSpeakType(int speakType) {
        this.speakType = speakType;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }
}
