/*
 * Carries the request values for fetching roll-speech info: the same ids as the order-speech
 * request, plus a list of speech groups. It offers setters only, and unset ints read as 0 and
 * references as null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity;

/**
 * GetSpeechInfoParams
 */
public class GetSpeechInfoParams {
    private int planId;
    private int classId;
    private int bizId;
    private int stuId;
    private int speakType;
    private String interactionId;
    private int pkId;
    /**
     * Each element is a whole group (an id plus its student entries), whereas
     * GetOrderSpeechInfoParams takes the entries without groups. The list is stored by reference.
     */
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity.RollSpeechGroupsEntity> groups;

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

    public void setGroups(java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity.RollSpeechGroupsEntity> groups) {
        this.groups = groups;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }
}
