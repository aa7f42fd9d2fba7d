package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import java.io.Serializable;
import java.util.List;

/** Bean of the server's JSON (fields named as in the answer), also used as a request holder. */
public class QuestionEntity implements Serializable {
    private String questionId;
    private int type;
    private int step;
    private List<String> userAnswer;

    public String getQuestionId() {
        return questionId;
    }

    public int getType() {
        return type;
    }

    public int getStep() {
        return step;
    }

    public List<String> getUserAnswer() {
        return userAnswer;
    }

}
