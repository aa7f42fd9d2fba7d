/*
 * Carries the values of a queue-update request: business, plan and class ids, the interaction id
 * and type, and an isRecover flag. It has setters only.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.entity;

/**
 * UpdateQueueParams
 */
public class UpdateQueueParams {
    private int bizId;
    private int planId;
    private int classId;
    private String interactionId;
    private int interactType;
    /**
     * An int, not a boolean, so any value passes through unchecked.
     */
    private int isRecover;

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public void setIsRecover(int isRecover) {
        this.isRecover = isRecover;
    }
}
