package com.evrirex.parentsmeeting.modules.livebusiness.common.resultview;

/**
 * One blank (or sub-question) of a question in the result page: the student's answer, the
 * right answer and whether it is right. id is set on the first blank of each question.
 */
public class ResultDetailItem {
    private String id;
    private int index;
    private String stuAnswer;
    private String rightAnswer;
    private int isRight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getStuAnswer() {
        return stuAnswer;
    }

    public void setStuAnswer(String stuAnswer) {
        this.stuAnswer = stuAnswer;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public int getIsRight() {
        return isRight;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

}
