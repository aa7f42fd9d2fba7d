package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// manual
/** The result of an answered paper: the scores, right/wrong per question and each question's details. */
public class AnswerResEntity implements Serializable {
    public String stuScore;
    public String totalScore;
    public List<AnswerListEntity> answerList = new ArrayList<>();
    public List<DetailEntity> detail = new ArrayList<>();

    /** A question number and whether it was answered right (1) or not (0). */
    public static class AnswerListEntity implements Serializable {
        public String questionNum;
        public int isRight;
    }

    /** A question with the student's answer, the right answer, the analysis and its audio. */
    public static class DetailEntity implements Serializable {
        public String questionNum;
        public String testInfo;
        public String stuAnswer;
        public String rightAnswer;
        public String analysis;
        public String audioUrl;
        public int isRight;
    }
}
