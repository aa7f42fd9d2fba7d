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
    private java.lang.String interactionId;
    private int pkId;
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity.RollSpeechGroupsEntity> groups;

    public void setPlanId(int arg0) {
        this.planId = arg0;
    }

    public void setClassId(int arg0) {
        this.classId = arg0;
    }

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setStuId(int arg0) {
        this.stuId = arg0;
    }

    public void setSpeakType(int arg0) {
        this.speakType = arg0;
    }

    public void setInteractionId(java.lang.String arg0) {
        this.interactionId = arg0;
    }

    public void setGroups(java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity.RollSpeechGroupsEntity> arg0) {
        this.groups = arg0;
    }

    public void setPkId(int arg0) {
        this.pkId = arg0;
    }
}
