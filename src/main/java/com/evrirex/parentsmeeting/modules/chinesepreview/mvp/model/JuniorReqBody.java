package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import java.io.Serializable;

/** Bean of the server's JSON (fields named as in the answer), also used as a request holder. */
public class JuniorReqBody implements Serializable {
    private String stuCouId;
    private String taskId;
    private String catalogId;
    private String originPlanId;
    private String courseId;
    private String classId;
    private String planId;

    public String getStuCouId() {
        return stuCouId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public String getOriginPlanId() {
        return originPlanId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getClassId() {
        return classId;
    }

    public String getPlanId() {
        return planId;
    }

}
