package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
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
