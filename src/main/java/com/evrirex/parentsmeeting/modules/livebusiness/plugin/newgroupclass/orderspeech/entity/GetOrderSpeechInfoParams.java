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
    private java.lang.String interactionId;
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity.RollSpeechGroupsEntity.SpeechStatusBean> groups;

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

    public void setGroups(java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity.RollSpeechGroupsEntity.SpeechStatusBean> arg0) {
        this.groups = arg0;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }
}
