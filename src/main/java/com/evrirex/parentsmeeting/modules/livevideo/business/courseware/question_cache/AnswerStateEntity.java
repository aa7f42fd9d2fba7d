package com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache;

public class AnswerStateEntity {
    private String interectionId;
    private String eventType;
    private int isAnswer;
    private String answerData;
    private String submitUrl;
    private String planId;
    private String planDate;
    private int testType;
    private int isSubmit;
    private String retrySno;
    private String isSubmitValue;

    public void setInterectionId(String p0) {
        this.interectionId = p0;
    }

    public void setEventType(String p0) {
        this.eventType = p0;
    }

    public void setIsAnswer(int p0) {
        this.isAnswer = p0;
    }

    public void setAnswerData(String p0) {
        this.answerData = p0;
    }

    public void setSubmitUrl(String p0) {
        this.submitUrl = p0;
    }

    public void setPlanId(String p0) {
        this.planId = p0;
    }

    public void setPlanDate(String p0) {
        this.planDate = p0;
    }

    public void setTestType(int p0) {
        this.testType = p0;
    }

    public void setIsSubmit(int p0) {
        this.isSubmit = p0;
    }

    public void setRetrySno(String p0) {
        this.retrySno = p0;
    }

    public String getIsSubmit() {
        return isSubmitValue;
    }
}
