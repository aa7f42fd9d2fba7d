/*
 * Carries the request values for fetching order-speech info: plan, class, business, student,
 * speaking-type, interaction and PK ids, plus a list of student speech entries. It has setters
 * only, so a caller fills it but cannot read it back through its methods. Int fields stay 0 and
 * references stay null until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.entity;

/**
 * GetOrderSpeechInfoParams
 */
public class GetOrderSpeechInfoParams {
    private int pkId;
    private int planId;
    private int classId;
    private int bizId;
    private int stuId;
    private int speakType;
    private String interactionId;
    /**
     * Holds student entries directly, not grouped as in GetSpeechInfoParams. The setter stores the
     * caller's list itself, so later changes to that list show here.
     */
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity.RollSpeechGroupsEntity.SpeechStatusBean> groups;

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setSpeakType(int speakType) {
        this.speakType = speakType;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setGroups(java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity.RollSpeechGroupsEntity.SpeechStatusBean> groups) {
        this.groups = groups;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }
}
