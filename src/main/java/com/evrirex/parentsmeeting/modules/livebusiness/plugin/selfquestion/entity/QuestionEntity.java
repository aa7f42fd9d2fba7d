package com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.entity;

/**
 * QuestionEntity
 */
public class QuestionEntity {
    private java.lang.String testId;
    private int isAnswerd;
    private java.lang.String testTitle;
    private java.lang.String testUrl;
    private int testType;
    private java.lang.String[] testOption;
    private java.lang.String[] rightAnswer;
    private int playMode;
    private java.lang.String interactId;
    private java.lang.String planId;
    private int bizid;
    private int gold;
    private int time;

    public void setTestId(java.lang.String arg0) {
        this.testId = arg0;
    }

    public void setIsAnswerd(int arg0) {
        this.isAnswerd = arg0;
    }

    public void setTestTitle(java.lang.String arg0) {
        this.testTitle = arg0;
    }

    public void setTestUrl(java.lang.String arg0) {
        this.testUrl = arg0;
    }

    public void setTestType(int arg0) {
        this.testType = arg0;
    }

    public void setTestOption(java.lang.String[] arg0) {
        this.testOption = arg0;
    }

    public void setRightAnswer(java.lang.String[] arg0) {
        this.rightAnswer = arg0;
    }

    public void setPlayMode(int arg0) {
        this.playMode = arg0;
    }

    public void setInteractId(java.lang.String arg0) {
        this.interactId = arg0;
    }

    public void setPlanId(java.lang.String arg0) {
        this.planId = arg0;
    }

    public void setBizid(int arg0) {
        this.bizid = arg0;
    }

    public void setGold(int arg0) {
        this.gold = arg0;
    }

    public void setTime(int arg0) {
        this.time = arg0;
    }

    public java.lang.String getInteractId() {
        return interactId;
    }

    public java.lang.String getPlanId() {
        return planId;
    }

    public java.lang.String getTestId() {
        return testId;
    }

    public int getBizid() {
        return bizid;
    }

    public int getPlayMode() {
        return playMode;
    }

    public int getTestType() {
        return testType;
    }

    public int getIsAnswerd() {
        return isAnswerd;
    }
}
