/*
 * Holds the result of answering a question: result type, gold and energy earned, count of right
 * answers, the standard and given answers, test id and message. getIsArts is its one getter and
 * returns an int, 0 by default.
 */
package com.evrirex.parentsmeeting.module.videoplayer.entity;

public class VideoResultEntity {
    private int resultType;
    private int goldNum;
    private String msg;
    private int rightNum;
    private String standardAnswer;
    private String yourAnswer;
    private String testId;
    private int energy;
    private int isArts;

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public void setStandardAnswer(String standardAnswer) {
        this.standardAnswer = standardAnswer;
    }

    public void setYourAnswer(String yourAnswer) {
        this.yourAnswer = yourAnswer;
    }

    public int getIsArts() {
        return isArts;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }
}
