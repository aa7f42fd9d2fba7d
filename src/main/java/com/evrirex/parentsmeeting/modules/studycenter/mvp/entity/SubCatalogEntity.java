package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class SubCatalogEntity implements Serializable {
    private String teacherName;
    private String name;
    private List<LessonContentBean> lessonContent;

    public String getTeacherName() {
        return teacherName;
    }

    public String getName() {
        return name;
    }

    public List<LessonContentBean> getLessonContent() {
        return lessonContent;
    }

    public static class LessonContentBean implements Serializable {

    }

}
