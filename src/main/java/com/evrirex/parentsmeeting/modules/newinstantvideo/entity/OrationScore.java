/*
 * Plain data holder for a scoring result: eight fields, each with a getter and setter that store
 * and return values unchanged, with no validation or defaults beyond Java's (0 for the ints, null
 * otherwise).
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import java.util.List;

public class OrationScore {
    private int aiReturn;
    private String encourageText;
    /**
     * Held as text, not a number, so callers must parse it themselves and handle null or
     * non-numeric values.
     */
    private String exceedPercent;
    private String explanation;
    /**
     * Elements have no declared type, so each must be cast or inspected by the caller; the list is
     * null until set.
     */
    private List<Object> scores;
    private String teacherComment;
    /**
     * Stays 0 when never set, which reads the same as a real zero score.
     */
    private int totalScore;
    private String enCourageHLight;

    public int getAiReturn() {
        return aiReturn;
    }

    public void setAiReturn(int aiReturn) {
        this.aiReturn = aiReturn;
    }

    public String getEncourageText() {
        return encourageText;
    }

    public void setEncourageText(String encourageText) {
        this.encourageText = encourageText;
    }

    public String getExceedPercent() {
        return exceedPercent;
    }

    public void setExceedPercent(String exceedPercent) {
        this.exceedPercent = exceedPercent;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public List<Object> getScores() {
        return scores;
    }

    public void setScores(List<Object> scores) {
        this.scores = scores;
    }

    public String getTeacherComment() {
        return teacherComment;
    }

    public void setTeacherComment(String teacherComment) {
        this.teacherComment = teacherComment;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public String getEnCourageHLight() {
        return enCourageHLight;
    }

    public void setEnCourageHLight(String enCourageHLight) {
        this.enCourageHLight = enCourageHLight;
    }
}
