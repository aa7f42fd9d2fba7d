package com.evrirex.parentsmeeting.modules.listenread.entity;

import com.evrirex.common.http.HttpRequestParams;

import java.io.Serializable;

// manual
/**
 * The parameters that the listening-and-reading requests share; {@link #toHttpParams()} puts the
 * ones that are set into a request body.
 */
public class BaseParams implements Serializable {
    private String stuId;
    private String paperId;
    private String paperIdx;
    private int paperType;
    private int questionType;
    private int page = 1;
    private int fromType;
    private int isReAnswer;
    private String score;
    private String stuAnswer;
    private int studyTime;

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getPaperIdx() {
        return paperIdx;
    }

    public void setPaperIdx(String paperIdx) {
        this.paperIdx = paperIdx;
    }

    public int getPaperType() {
        return paperType;
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getIsReAnswer() {
        return isReAnswer;
    }

    public void setIsReAnswer(int isReAnswer) {
        this.isReAnswer = isReAnswer;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStuAnswer() {
        return stuAnswer;
    }

    public void setStuAnswer(String stuAnswer) {
        this.stuAnswer = stuAnswer;
    }

    public int getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(int studyTime) {
        this.studyTime = studyTime;
    }

    /** The parameters as a request body; text values that are null are left out. */
    public HttpRequestParams toHttpParams() {
        HttpRequestParams params = new HttpRequestParams();
        addTo(params);
        return params;
    }

    /** Adds the parameters to an existing request body. */
    public void addTo(HttpRequestParams params) {
        put(params, "stuId", stuId);
        put(params, "paperId", paperId);
        put(params, "paperIdx", paperIdx);
        params.addBodyParam("paperType", String.valueOf(paperType));
        params.addBodyParam("questionType", String.valueOf(questionType));
        params.addBodyParam("page", String.valueOf(page));
        params.addBodyParam("fromType", String.valueOf(fromType));
        params.addBodyParam("isReAnswer", String.valueOf(isReAnswer));
        put(params, "score", score);
        put(params, "stuAnswer", stuAnswer);
        params.addBodyParam("studyTime", String.valueOf(studyTime));
    }

    private static void put(HttpRequestParams params, String key, String value) {
        if (value != null) {
            params.addBodyParam(key, value);
        }
    }
}
