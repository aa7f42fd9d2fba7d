/*
 * A write-only request body for a gift: the business id, subject and grade ids as strings, class
 * and plan ids, the student's IRC id, the interaction id and an untyped gift id. Its setters store
 * values as given, and it has no getters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity;

/**
 * GiftPostEntity
 */
public class GiftPostEntity {
    private int bizId;
    private String subjectIds;
    private String gradeIds;
    /**
     * These two are boxed Integer, so unlike bizId they stay null when never set.
     */
    private Integer classId;
    private Integer planId;
    private String stuIRCId;
    private String interactionId;
    private Object giftId;

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setSubjectIds(String subjectIds) {
        this.subjectIds = subjectIds;
    }

    public void setGradeIds(String gradeIds) {
        this.gradeIds = gradeIds;
    }

    public void setClassId(Integer classId) {
        this.classId = classId;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public void setStuIRCId(String stuIRCId) {
        this.stuIRCId = stuIRCId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setGiftId(Object giftId) {
        this.giftId = giftId;
    }
}
