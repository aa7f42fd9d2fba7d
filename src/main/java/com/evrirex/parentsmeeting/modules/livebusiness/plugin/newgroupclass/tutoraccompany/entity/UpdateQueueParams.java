package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.entity;

/**
 * UpdateQueueParams
 */
public class UpdateQueueParams {
    private int bizId;
    private int planId;
    private int classId;
    private java.lang.String interactionId;
    private int interactType;
    private int isRecover;

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setPlanId(int arg0) {
        this.planId = arg0;
    }

    public void setClassId(int arg0) {
        this.classId = arg0;
    }

    public void setInteractionId(java.lang.String arg0) {
        this.interactionId = arg0;
    }

    public void setInteractType(int arg0) {
        this.interactType = arg0;
    }

    public void setIsRecover(int arg0) {
        this.isRecover = arg0;
    }
}
