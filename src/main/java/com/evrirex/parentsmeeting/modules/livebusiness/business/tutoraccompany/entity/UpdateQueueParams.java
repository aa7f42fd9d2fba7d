/*
 * Request fields with void setters; the ids are ints defaulting to 0, while bizId and
 * interactionId remain null until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.entity;

public class UpdateQueueParams {
    public String bizId;
    public int classId;
    public int interactType;
    public String interactionId;
    /**
     * isRecover is an int, not a boolean, so any int value can be stored in it.
     */
    public int isRecover;
    public int planId;

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setIsRecover(int isRecover) {
        this.isRecover = isRecover;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }
}
