package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class TopicSubmitData implements Serializable {
    private String stuCouId;
    private String planId;
    private String catalogId;
    private String courseId;
    private String testId;
    private String type;
    private String source;
    private String step;
    private String questionType;
    private String originPlanId;
    private String answer;
    private String classId;

    public String getStuCouId() {
        return stuCouId;
    }

    public String getPlanId() {
        return planId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getTestId() {
        return testId;
    }

    public String getType() {
        return type;
    }

    public String getSource() {
        return source;
    }

    public String getStep() {
        return step;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getOriginPlanId() {
        return originPlanId;
    }

    public String getAnswer() {
        return answer;
    }

    public String getClassId() {
        return classId;
    }

}
