package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class QuestionEntity implements Serializable {
    private String questionId;
    private String type;
    private String step;
    private List<String> userAnswer;

    public String getQuestionId() {
        return questionId;
    }

    public String getType() {
        return type;
    }

    public String getStep() {
        return step;
    }

    public List<String> getUserAnswer() {
        return userAnswer;
    }

}
