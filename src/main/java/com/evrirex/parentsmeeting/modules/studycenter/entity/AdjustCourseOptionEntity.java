package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class AdjustCourseOptionEntity implements Serializable {
    private AdjustOneLessonBean oneLessonBean;
    private AdjustCourseBean courseBean;

    public void setOneLessonBean(AdjustOneLessonBean oneLessonBean) {
        this.oneLessonBean = oneLessonBean;
    }

    public void setCourseBean(AdjustCourseBean courseBean) {
        this.courseBean = courseBean;
    }

    public static class AdjustOneLessonBean implements Serializable {

    }

    public static class AdjustCourseBean implements Serializable {

    }

    public static class AdjustTimeOrTeacherBean implements Serializable {

    }

    public static class AdjustDifficultyOrVersionBean implements Serializable {

    }

}
