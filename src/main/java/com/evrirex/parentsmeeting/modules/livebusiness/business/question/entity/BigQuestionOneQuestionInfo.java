/*
 * Mutable holder for one question's id, number, type and choice type, all ints defaulting to 0,
 * with a getter and setter for each and no validation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity;

public class BigQuestionOneQuestionInfo {
    public int choiceType;
    public int id;
    public int num;
    public int type;

    public int getChoiceType() {
        return choiceType;
    }

    public int getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public int getType() {
        return type;
    }

    public void setChoiceType(int choiceType) {
        this.choiceType = choiceType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setType(int type) {
        this.type = type;
    }
}
