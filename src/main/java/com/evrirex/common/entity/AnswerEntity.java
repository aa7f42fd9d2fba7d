package com.evrirex.common.entity;

/**
 * One sub-question's answer of a question: its id, its right answer and the one the student gave.
 */
public class AnswerEntity {
    private String id;
    private String rightAnswer;
    private String stuAnswer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getStuAnswer() {
        return stuAnswer;
    }

    public void setStuAnswer(String stuAnswer) {
        this.stuAnswer = stuAnswer;
    }

    /** Whether the student's answer equals the right one. */
    public boolean isRight() {
        return rightAnswer != null && rightAnswer.equals(stuAnswer);
    }
}
