package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;

// manual
/** A question of a paper, and the student's answer to it as submitted. */
public class QuestionInfo implements Serializable {
    public String questionId;
    /** Text of the question. */
    public String testInfo;
    /** Address of the recorded answer. */
    public String url;
    /** Phoneme scores of the answer (JSON). */
    public String message;
    /** 1 right, 0 wrong. */
    public int isRight;
    public String stuQuestionScore;
    public double accuracy;
    public double fluency;
    public double integrity;
}
