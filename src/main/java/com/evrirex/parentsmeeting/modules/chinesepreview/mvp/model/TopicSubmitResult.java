/*
 * Serializable bean of one topic answer result: whether it was right, the gold earned, the next
 * step, the right answer and a message.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Result of submitting a topic's answer: right or not, the gold earned and the next step. */
public class TopicSubmitResult implements Serializable {
    /**
     * An int, not a boolean; this class fixes no meaning for its values, and it is 0 when never
     * set.
     */
    private int isRight;
    private int gold;
    /**
     * An int, whereas TopicSubmitData and JuniorPreload carry steps as strings.
     */
    private int nextStep;
    private String rightAnswer;
    private String msg;

    public int getIsRight() {
        return isRight;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getNextStep() {
        return nextStep;
    }

    public void setNextStep(int nextStep) {
        this.nextStep = nextStep;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
