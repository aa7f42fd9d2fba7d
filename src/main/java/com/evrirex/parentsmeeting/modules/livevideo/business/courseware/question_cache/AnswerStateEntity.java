/*
 * Holds one interaction's answer for QuestionManager, which stores it under its interaction id and
 * later posts answerData as the JSON body to submitUrl. The entity is mutable and the map keeps
 * this same object, so the success callback's setIsSubmit(1) is what later calls of submitUnAnswer
 * see.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache;

/**
 * The answer of one interaction (question), kept until it has been submitted: what was
 * answered, where it goes and whether it went.
 */
public class AnswerStateEntity {
    /**
     * This is the key in QuestionManager's answer map; an entity with a null or empty id is not
     * stored.
     */
    private String interectionId;
    private String eventType;
    /** 1: the student answered. */
    private int isAnswer;
    /**
     * This is sent unchanged as the request's JSON body; if it is empty, submitUnAnswer skips the
     * entity.
     */
    private String answerData;
    /**
     * This is the full URL that is posted to; if it is empty, the entity is skipped.
     */
    private String submitUrl;
    private String planId;
    private String planDate;
    private int testType;
    /** 1: the answer has been submitted. */
    private int isSubmit;
    private String retrySno;

    public String getInterectionId() {
        return interectionId;
    }

    /**
     * Changing the id after saveAnswerState leaves the entity under its old key.
     */
    public void setInterectionId(String interectionId) {
        this.interectionId = interectionId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public String getAnswerData() {
        return answerData;
    }

    public void setAnswerData(String answerData) {
        this.answerData = answerData;
    }

    public String getSubmitUrl() {
        return submitUrl;
    }

    public void setSubmitUrl(String submitUrl) {
        this.submitUrl = submitUrl;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanDate() {
        return planDate;
    }

    public void setPlanDate(String planDate) {
        this.planDate = planDate;
    }

    public int getTestType() {
        return testType;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    public int getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(int isSubmit) {
        this.isSubmit = isSubmit;
    }

    public String getRetrySno() {
        return retrySno;
    }

    public void setRetrySno(String retrySno) {
        this.retrySno = retrySno;
    }
}
