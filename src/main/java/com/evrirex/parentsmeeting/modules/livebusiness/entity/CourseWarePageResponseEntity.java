/*
 * Data holder for one courseware question of the speech assessment: the ids of its interaction,
 * courseware, package and pages, and the list of its page entities. Setters store values as given
 * without checks, so ints stay 0 and references stay null until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.entity;

import java.util.List;

/** A courseware question of the speech assessment, with its ids and pages. */
public class CourseWarePageResponseEntity {
    /**
     * Kept as a String beside the int ids; nothing here splits it or checks it against pageList.
     */
    private String interactIds;
    private int courseWareId;
    private int packageId;
    private String pageIds;
    private int interactType;
    private int isAnswer;
    /**
     * setPageList keeps the caller's list itself and getPageList returns that same list, so a
     * change through either side shows in both.
     */
    private List<CourseWarePageEntity> pageList;

    public String getInteractIds() {
        return interactIds;
    }

    public void setInteractIds(String interactIds) {
        this.interactIds = interactIds;
    }

    public int getCourseWareId() {
        return courseWareId;
    }

    public void setCourseWareId(int courseWareId) {
        this.courseWareId = courseWareId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getPageIds() {
        return pageIds;
    }

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    public int getInteractType() {
        return interactType;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public List<CourseWarePageEntity> getPageList() {
        return pageList;
    }

    public void setPageList(List<CourseWarePageEntity> pageList) {
        this.pageList = pageList;
    }

    /**
     * These four ints default to 0 until their setters run; dotId also has a getter, while gold,
     * planId and time are written only through setters.
     */
    private int dotId;
    private int gold;
    private int planId;
    private int time;

    public int getDotId() {
        return dotId;
    }

    public void setDotId(int dotId) {
        this.dotId = dotId;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
