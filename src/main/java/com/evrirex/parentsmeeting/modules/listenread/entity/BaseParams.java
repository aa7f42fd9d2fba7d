package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class BaseParams implements Serializable {
    private String stuId;
    private int paperType;
    private int page;
    private String paperId;
    private String paperIdx;
    private String score;
    private int isReAnswer;
    private int fromType;
    private int questionType;
    private String stuAnswer;
    private int studyTime;

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public void setPaperIdx(String paperIdx) {
        this.paperIdx = paperIdx;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setIsReAnswer(int isReAnswer) {
        this.isReAnswer = isReAnswer;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public void setStuAnswer(String stuAnswer) {
        this.stuAnswer = stuAnswer;
    }

    public void setStudyTime(int studyTime) {
        this.studyTime = studyTime;
    }

}
