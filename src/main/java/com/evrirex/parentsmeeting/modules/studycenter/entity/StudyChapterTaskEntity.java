/*
 * A plain bean for one lesson plan, holding its ids, names, start and end time strings and an int
 * status, with a getter and setter for each. CourseInfoHttpResponseParser fills lists of it from
 * JSON by bean property name, so renaming a property changes which JSON key fills it.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.io.Serializable;

/** A lesson (plan) of a course that the student can change to. */
public class StudyChapterTaskEntity implements Serializable {
    private String planId;
    private String planName;
    private String chapterId;
    private String chapterName;
    /**
     * stime and etime are kept as the strings received, with no parsing or checking of format or
     * order.
     */
    private String stime;
    private String etime;
    /**
     * The int status reads 0 when the JSON leaves it out, so 0 cannot be told apart from a missing
     * value.
     */
    private int status;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
