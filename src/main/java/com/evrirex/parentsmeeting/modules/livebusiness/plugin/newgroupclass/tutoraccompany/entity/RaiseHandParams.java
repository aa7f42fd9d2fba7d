/*
 * Carries the values of a raise-hand request: business, plan, class and PK ids, course and
 * interaction ids, interaction type and apply status. It has setters only.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.entity;

/**
 * RaiseHandParams
 */
public class RaiseHandParams {
    private int bizId;
    private int planId;
    private int classId;
    /**
     * The course and interaction ids are strings while the other ids are ints, so callers must not
     * mix the two up.
     */
    private String courseId;
    private String interactionId;
    private int interactType;
    private int applyStatus;
    private int pkId;

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }
}
