package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity;

/**
 * GiftPostEntity
 */
public class GiftPostEntity {
    private int bizId;
    private java.lang.String subjectIds;
    private java.lang.String gradeIds;
    private java.lang.Integer classId;
    private java.lang.Integer planId;
    private java.lang.String stuIRCId;
    private java.lang.String interactionId;
    private java.lang.Object giftId;

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setSubjectIds(java.lang.String arg0) {
        this.subjectIds = arg0;
    }

    public void setGradeIds(java.lang.String arg0) {
        this.gradeIds = arg0;
    }

    public void setClassId(java.lang.Integer arg0) {
        this.classId = arg0;
    }

    public void setPlanId(java.lang.Integer arg0) {
        this.planId = arg0;
    }

    public void setStuIRCId(java.lang.String arg0) {
        this.stuIRCId = arg0;
    }

    public void setInteractionId(java.lang.String arg0) {
        this.interactionId = arg0;
    }

    public void setGiftId(java.lang.Object arg0) {
        this.giftId = arg0;
    }
}
