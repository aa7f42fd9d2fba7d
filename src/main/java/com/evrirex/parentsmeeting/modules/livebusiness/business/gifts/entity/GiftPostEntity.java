/*
 * Mutable holder of gift-related ids: business, class, plan, interaction and student ids, plus
 * grade and subject id strings. Fields are public and have setters but no getters. classId and
 * planId are boxed Integers, so they may stay null, and giftId is an untyped Object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity;

public class GiftPostEntity {
    public String bizId;
    public Integer classId;
    public Object giftId;
    public String gradeIds;
    public String interactionId;
    public Integer planId;
    public String stuIRCId;
    public String subjectIds;

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setClassId(Integer classId) {
        this.classId = classId;
    }

    public void setGiftId(Object giftId) {
        this.giftId = giftId;
    }

    public void setGradeIds(String gradeIds) {
        this.gradeIds = gradeIds;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public void setStuIRCId(String stuIRCId) {
        this.stuIRCId = stuIRCId;
    }

    public void setSubjectIds(String subjectIds) {
        this.subjectIds = subjectIds;
    }
}
