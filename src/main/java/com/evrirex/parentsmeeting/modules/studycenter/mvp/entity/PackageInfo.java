/*
 * Holds one package of courses: its name, a list of CourseItemInfo groups, duration strings, ids,
 * a show flag and a position. Every field stays null or 0 until its setter runs.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.util.ArrayList;

public class PackageInfo {
    private String name;
    /**
     * A list of duration strings, kept apart from the single showDuration below. The two are set
     * independently.
     */
    private ArrayList<String> showDurations;
    /**
     * Each element pairs one course's info with its plan details.
     */
    private ArrayList<CourseItemInfo> list;
    private String stuCouId;
    private String courseId;
    /**
     * Stored as an int instead of a boolean, so any value other than the one callers check for has
     * to be handled by them.
     */
    private int isShow;
    private int position;
    private String showDuration;//课程时长

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getShowDurations() {
        return showDurations;
    }

    public void setShowDurations(ArrayList<String> showDurations) {
        this.showDurations = showDurations;
    }

    public ArrayList<CourseItemInfo> getList() {
        return list;
    }

    public void setList(ArrayList<CourseItemInfo> list) {
        this.list = list;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getShowDuration() {
        return showDuration;
    }

    public void setShowDuration(String showDuration) {
        this.showDuration = showDuration;
    }
}
