/*
 * Mutable record of one interaction's answer that QuestionManager stores under interectionId and
 * resubmits only while isAnswer is 1, isSubmit is not 1 and submitUrl is not empty.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.question;

/**
 * The answer of one interactive question, kept so that an answer that could not be submitted
 * is submitted later: where it goes, what it holds and whether it was submitted.
 */
public class AnswerStateEntity {
    /**
     * Key in QuestionManager's answer map; a state whose id is null is not saved, and saving
     * another state with the same id replaces this one.
     */
    private String interectionId;
    /** 1 once the student answered */
    private int isAnswer;
    /** 1 once the answer reached the server */
    private int isSubmit;
    /**
     * Parsed as JSON at resubmission: empty text sends an empty object, and text that is not valid
     * JSON is sent as the raw string.
     */
    private String answerData;
    private String submitUrl;
    private String eventType;
    private String retrySno;
    private String planId;
    private String planDate;
    private int testType;

    public String getInterectionId() {
        return interectionId;
    }

    public void setInterectionId(String interectionId) {
        this.interectionId = interectionId;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public int getIsSubmit() {
        return isSubmit;
    }

    /**
     * QuestionManager sets this to 1 when a resubmission succeeds, which keeps the state out of
     * later resubmissions.
     */
    public void setIsSubmit(int isSubmit) {
        this.isSubmit = isSubmit;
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

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getRetrySno() {
        return retrySno;
    }

    public void setRetrySno(String retrySno) {
        this.retrySno = retrySno;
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

    @Override
    public String toString() {
        // Leaves out the answer data and the event, retry, plan and test values.
        return "AnswerStateEntity{interectionId='" + interectionId + "', isAnswer=" + isAnswer
                + ", isSubmit=" + isSubmit + ", submitUrl='" + submitUrl + "'}";
    }
}
