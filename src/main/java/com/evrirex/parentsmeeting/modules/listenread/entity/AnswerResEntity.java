package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class AnswerResEntity implements Serializable {
    public String stuScore;
    public List detail;
    public List<AnswerResEntity.AnswerListEntity> answerList;
    public String totalScore;

    public static class AnswerListEntity implements Serializable {

    }

    public static class DetailEntity implements Serializable {

    }

}
