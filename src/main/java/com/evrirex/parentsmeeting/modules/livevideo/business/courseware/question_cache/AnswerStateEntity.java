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
    private String proLoadQuestion;
    private String coursewareId;
    private String context;
    private boolean openQuestionGet;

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

    public void submitUnAnswer(com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager p0, String p1) {
    }

    public void saveAnswerState(com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity p0) {
    }

    public com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity getAnswerState(String p0) {
        return null;
    }

    public String getProLoadQuestion(String p0, String p1, String p2) {
        return null;
    }

    public String getProLoadQuestion() {
        return proLoadQuestion;
    }

    public String getCoursewareId() {
        return coursewareId;
    }

    public String getQuestion(String p0, String p1, String p2, String p3, String p4) {
        return null;
    }

    public String getQuestion(String p0, String p1, String p2, String p3, String p4, int p5) {
        return null;
    }

    public void setContext(String p0) {
        this.context = p0;
    }

    public void setOpenQuestionGet(boolean p0) {
        this.openQuestionGet = p0;
    }
}
