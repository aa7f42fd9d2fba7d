/*
 * A mutable holder that carries a role play request's values together with the HTTP manager used
 * to send it. Every field has a plain getter and setter with no checks, so whatever the caller
 * sets, null included, is kept as is. The String fields stay null until set, and groupId, time,
 * planTime and answerTimeDuration start at 0. Ids are kept as strings here, apart from groupId,
 * which is an int. The flags isPlayback, isForce and loadType are strings too, so any text passes
 * through unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity;

import com.evrirex.base.live.framework.http.LiveHttpManager;

/**
 * What a role play's requests send: the plan, class and student ids, the question (interaction,
 * courseware, package, pages, role, time), the group and whether the answer is forced.
 */
public class RolePlayRequesEntity {
    /**
     * The manager travels with the values; nothing in this class calls it.
     */
    private LiveHttpManager liveHttpAction;
    private String liveId;
    private long planTime;
    /**
     * bizId, classId and teamId stay null until set; no default is filled in.
     */
    private String bizId;
    private String classId;
    private String teamId;
    private String stuId;
    private String stuCouId;
    /**
     * An int, unlike the string ids; 0 until set.
     */
    private int groupId;
    private String interactionId;
    private String courseWareId;
    private String packageId;
    /**
     * A single string; this class does not split it into separate page ids.
     */
    private String pageIds;
    private String pointIds;
    /**
     * A string flag, not a boolean; whatever text the caller sets is kept.
     */
    private String isPlayback;
    private String loadType;
    private String role;
    /**
     * time is an int and answerTimeDuration a long; this class does not convert one into the
     * other.
     */
    private int time;
    /**
     * Also a string flag, kept exactly as set.
     */
    private String isForce;
    private long answerTimeDuration;

    public LiveHttpManager getLiveHttpAction() {
        return liveHttpAction;
    }

    public void setLiveHttpAction(LiveHttpManager liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public long getPlanTime() {
        return planTime;
    }

    public void setPlanTime(long planTime) {
        this.planTime = planTime;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public String getCourseWareId() {
        return courseWareId;
    }

    public void setCourseWareId(String courseWareId) {
        this.courseWareId = courseWareId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPageIds() {
        return pageIds;
    }

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    public String getPointIds() {
        return pointIds;
    }

    public void setPointIds(String pointIds) {
        this.pointIds = pointIds;
    }

    public String getIsPlayback() {
        return isPlayback;
    }

    public void setIsPlayback(String isPlayback) {
        this.isPlayback = isPlayback;
    }

    public String getLoadType() {
        return loadType;
    }

    public void setLoadType(String loadType) {
        this.loadType = loadType;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getIsForce() {
        return isForce;
    }

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }

    public long getAnswerTimeDuration() {
        return answerTimeDuration;
    }

    public void setAnswerTimeDuration(long answerTimeDuration) {
        this.answerTimeDuration = answerTimeDuration;
    }

    @Override
    public String toString() {
        // Only five fields are printed, so the student, class and team ids do not appear in logs
        // built from this.
        return "liveId=" + liveId + " interactionId=" + interactionId + " groupId=" + groupId + " pageIds=" + pageIds + " role=" + role;
    }
}
