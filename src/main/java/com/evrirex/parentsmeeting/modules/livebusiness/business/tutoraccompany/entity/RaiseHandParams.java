/*
 * Request fields set one by one through void setters. All ids are primitives, so an unset one
 * reads as 0 rather than null, while bizId and interactionId stay null until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.entity;

public class RaiseHandParams {
    public int applyStatus;
    public String bizId;
    public int classId;
    public int courseId;
    public int interactType;
    public String interactionId;
    /**
     * pkId is a long, wider than the int ids, so long pk ids fit without truncation.
     */
    public long pkId;
    public int planId;

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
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

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setPkId(long pkId) {
        this.pkId = pkId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }
}
