package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class QuestionInfo implements Serializable {
    public String questionId;
    public String message;
    public String url;
    public int isRight;
    public String stuQuestionScore;
    public double accuracy;
    public double fluency;
    public double integrity;

}
