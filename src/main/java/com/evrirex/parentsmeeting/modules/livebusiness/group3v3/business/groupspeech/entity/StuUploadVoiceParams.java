/*
 * Request body for a student's uploaded voice clip: its address and duration, plus the business,
 * class, plan, interaction and student ids. Here bizId is an int, unlike the text bizId of the
 * other request bodies.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity;

public class StuUploadVoiceParams {
    public int bizId;
    public int classId;
    public String interactionId;
    public int planId;
    public int stuId;
    public int voiceDuration;
    public String voiceUrl;

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setVoiceDuration(int voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }
}
