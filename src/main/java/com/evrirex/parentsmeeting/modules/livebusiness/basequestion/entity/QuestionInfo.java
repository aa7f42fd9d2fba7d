/*
 * Mutable bean for one question, filled only through its setters; the lists are stored and
 * returned as the same objects that were passed in, with no copying.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity;

import java.util.List;

/** One question of a courseware page: its id, the options it shows and how it shows them. */
public class QuestionInfo {
    private int id;
    private int type;
    private int answerShowType;
    private List<String> answerDescribe;
    private List<String> rightAnswer;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAnswerShowType() {
        return answerShowType;
    }

    public void setAnswerShowType(int answerShowType) {
        this.answerShowType = answerShowType;
    }

    /**
     * Returns the stored list itself, or null until setAnswerDescribe is called.
     */
    public List<String> getAnswerDescribe() {
        return answerDescribe;
    }

    public void setAnswerDescribe(List<String> answerDescribe) {
        this.answerDescribe = answerDescribe;
    }

    public List<String> getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(List<String> rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    /**
     * Starts at -1 rather than 0, so a question whose answer type was never set reads -1, unlike
     * the other int fields, which read 0.
     */
    private int answerType = -1;
    private int answerArea;

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public int getAnswerArea() {
        return answerArea;
    }

    public void setAnswerArea(int answerArea) {
        this.answerArea = answerArea;
    }

}
