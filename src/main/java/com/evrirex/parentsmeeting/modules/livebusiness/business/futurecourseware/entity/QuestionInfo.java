/*
 * Holds the settings of one question as plain mutable fields, with one getter and one setter per
 * field and no checks or derived values. answerType starts at -1, the other ints at 0, isOverPage
 * at false and answerDescribe at null until a setter runs. The fields have package access, so
 * classes in this package can read or write them without going through the accessors.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity;

import java.util.List;

public class QuestionInfo {
    int id;
    int type;
    int num;
    int choiceType;
    int answerType = -1;

    int inputType;
    boolean isOverPage;


    int answerArea;
    int answerShowType;
    List<String> answerDescribe;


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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getChoiceType() {
        return choiceType;
    }

    public void setChoiceType(int choiceType) {
        this.choiceType = choiceType;
    }

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }
    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }
    public boolean isOverPage() {
        return isOverPage;
    }

    /**
     * Named after the overPage property so that isOverPage and setOverPage pair up as one boolean
     * bean property, while the field keeps its is prefix.
     */
    public void setOverPage(boolean overPage) {
        isOverPage = overPage;
    }

    public int getAnswerArea() {
        return answerArea;
    }

    public void setAnswerArea(int answerArea) {
        this.answerArea = answerArea;
    }

    public int getAnswerShowType() {
        return answerShowType;
    }

    public void setAnswerShowType(int answerShowType) {
        this.answerShowType = answerShowType;
    }

    /**
     * Returns the stored list itself and not a copy, so changes made through it reach this object;
     * it is null until set.
     */
    public List<String> getAnswerDescribe() {
        return answerDescribe;
    }

    public void setAnswerDescribe(List<String> answerDescribe) {
        this.answerDescribe = answerDescribe;
    }
}
