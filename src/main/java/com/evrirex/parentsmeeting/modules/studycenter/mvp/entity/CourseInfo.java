package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class CourseInfo implements Serializable {
    private String isNewCourse;
    private int itemType;
    private String courseId;
    private AdvertEntity advert;
    private String isExpired;
    private String type;
    private Action action;
    private String subjectId;
    private String courseStatus;
    private String iconText;
    private String courseName;
    private ArrayList<String> showDurations;
    private String showDuration;
    private String isReturn;
    private List<TeacherInfo> teachers;
    private PromptEntity prompt;
    private int jumpType;

    public int getItemType() {
        return itemType;
    }

    public String getCourseId() {
        return courseId;
    }

    public AdvertEntity getAdvert() {
        return advert;
    }

    public String getIsExpired() {
        return isExpired;
    }

    public String getType() {
        return type;
    }

    public Action getAction() {
        return action;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getCourseStatus() {
        return courseStatus;
    }

    public String getIconText() {
        return iconText;
    }

    public String getCourseName() {
        return courseName;
    }

    public ArrayList<String> getShowDurations() {
        return showDurations;
    }

    public String getShowDuration() {
        return showDuration;
    }

    public String getIsReturn() {
        return isReturn;
    }

    public String getIsNewCourse() {
        return isNewCourse;
    }

    public List<TeacherInfo> getTeachers() {
        return teachers;
    }

    public PromptEntity getPrompt() {
        return prompt;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setIsNewCourse(String isNewCourse) {
        this.isNewCourse = isNewCourse;
    }

}
