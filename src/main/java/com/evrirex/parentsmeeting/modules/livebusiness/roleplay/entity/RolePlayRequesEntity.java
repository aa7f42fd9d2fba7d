/*
 * Carries the values of one role-play request: live, class, team and group, courseware, package,
 * pages and points, the student and role, timing values and a LiveHttpAction reference. Its fields
 * are public, so the getters and setters are one way in among others, and none of them checks or
 * converts values.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity;

import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class RolePlayRequesEntity {
    /**
     * answerTimeDuration and planTime are long, while time is int; the class gives no units for
     * any of them.
     */
    public long answerTimeDuration;
    public String bizId;
    public String classId;
    public String courseWareId;
    /**
     * groupId is the only int id; the other ids, including bizId, stay strings.
     */
    public int groupId;
    public String interactionId;
    /**
     * isForce and isPlayback are flags held as strings, so callers compare text; nothing here
     * limits what text they hold.
     */
    public String isForce;
    public String isPlayback;
    /**
     * Unlike the other fields this is a service object, not a value, so the request holds a
     * reference to it for as long as the request lives.
     */
    public LiveHttpAction liveHttpAction;
    public String liveId;
    public String loadType;
    public String packageId;
    /**
     * pageIds and pointIds are each one string; the class neither splits nor checks them.
     */
    public String pageIds;
    public long planTime;
    public String pointIds;
    public String role;
    public String stuCouId;
    public String stuId;
    public String teamId;
    public int time;

    public long getAnswerTimeDuration() {
        return answerTimeDuration;
    }

    public String getBizId() {
        return bizId;
    }

    public String getClassId() {
        return classId;
    }

    public String getCourseWareId() {
        return courseWareId;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public String getIsForce() {
        return isForce;
    }

    public String getIsPlayback() {
        return isPlayback;
    }

    public LiveHttpAction getLiveHttpAction() {
        return liveHttpAction;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getLoadType() {
        return loadType;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPageIds() {
        return pageIds;
    }

    public long getPlanTime() {
        return planTime;
    }

    public String getPointIds() {
        return pointIds;
    }

    public String getRole() {
        return role;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public String getStuId() {
        return stuId;
    }

    public String getTeamId() {
        return teamId;
    }

    public int getTime() {
        return time;
    }

    public void setAnswerTimeDuration(long answerTimeDuration) {
        this.answerTimeDuration = answerTimeDuration;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setCourseWareId(String courseWareId) {
        this.courseWareId = courseWareId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }

    public void setIsPlayback(String isPlayback) {
        this.isPlayback = isPlayback;
    }

    public void setLiveHttpAction(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setLoadType(String loadType) {
        this.loadType = loadType;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    public void setPlanTime(long planTime) {
        this.planTime = planTime;
    }

    public void setPointIds(String pointIds) {
        this.pointIds = pointIds;
    }

    /**
     * The role name is kept as given, null included.
     */
    public void setRole(String role) {
        this.role = role;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
