/*
 * Carries one notice entry for a lesson, with its plan, subject, times, texts and the actions for
 * its main and left buttons. It is Serializable, so the whole object graph, including both Action
 * fields, is serialized with it. subjectId and buttonText are turned from null into an empty
 * string in their setters and again in their getters. getTrackType derives a second type code from
 * type.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;

/**
 * 预告实体类
 *
 */
public class LiveNoticeEntity implements Serializable {

    private String stuCouId;
    private String courseId;
    private String planId;
    private String planName;
    private String startTime;
    /**
     * Keeps a numeric start time alongside the startTime string. The two are set separately and
     * nothing here keeps them in step, and the same holds for eTime and endTime.
     */
    private long sTime;
    private String endTime;
    private long eTime;
    private String subjectName;
    private String subjectId;
    private String type;
    private String desc;
    private String hintText;
    private String buttonText;
    private String leftButtonText;
    private String liveType;
    /**
     * Starts at -1 until set.
     */
    private int planVersion = -1;
    /**
     * Because the class is Serializable, action and leftAction must themselves be serializable for
     * the object to serialize.
     */
    private Action action;
    private Action leftAction;

    public String getLeftButtonText() {
        return leftButtonText;
    }

    public void setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
    }

    public Action getLeftAction() {
        return leftAction;
    }

    public void setLeftAction(Action leftAction) {
        this.leftAction = leftAction;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public int getPlanVersion() {
        return planVersion;
    }

    public void setPlanVersion(int planVersion) {
        this.planVersion = planVersion;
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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public long getsTime() {
        return sTime;
    }

    public void setsTime(long sTime) {
        this.sTime = sTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long geteTime() {
        return eTime;
    }

    public void seteTime(long eTime) {
        this.eTime = eTime;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectId() {
        // Checks for null in the getter too, because the field can still be null when setSubjectId
        // was never called.
        return subjectId == null ? "" : subjectId;
    }

    public void setSubjectId(String subjectId) {
        // Stores null as an empty string, so later reads never return null.
        this.subjectId = subjectId == null ? "" : subjectId;
    }

    public String getType() {
        return type;
    }

    /**
     * Maps type "1" to "2" and any other value to "1". Calling "1".equals(type) lets a null type
     * fall through to "1" without a NullPointerException.
     */
    public String getTrackType() {
        if ("1".equals(type)) {
            return "2";
        } else {
            return "1";
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getButtonText() {
        // Returns an empty string in place of null, so callers can use the text directly.
        return buttonText == null ? "" : buttonText;
    }

    public void setButtonText(String buttonText) {
        // Stores null as an empty string, the same as setSubjectId.
        this.buttonText = buttonText == null ? "" : buttonText;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

}
