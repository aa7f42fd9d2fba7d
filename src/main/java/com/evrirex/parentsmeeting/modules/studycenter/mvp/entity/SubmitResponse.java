/*
 * Holds the server's verdict on one submission; IRequestCallback hands it over on success.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Result of submitting an after-class practice. */
public class SubmitResponse implements Serializable {
    /**
     * isRight is an int rather than a boolean, so callers compare it to a number; it and gold are
     * 0 until set.
     */
    private int isRight;
    private int gold;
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
