package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class AQGetEntity implements Serializable {
    private String mcubeId;
    private String planId;
    private String stuCouId;
    private String catalogId;
    private String classId;
    private String courseId;
    private String gradeId;
    private String subjectId;

    public String getMcubeId() {
        return mcubeId;
    }

    public String getPlanId() {
        return planId;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public String getClassId() {
        return classId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getSubjectId() {
        return subjectId;
    }

}
