package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity;

/**
 * RolePlayRequesEntity
 */
public class RolePlayRequesEntity {
    private com.evrirex.base.live.framework.http.LiveHttpManager liveHttpAction;
    private java.lang.String liveId;
    private java.lang.String bizId;
    private java.lang.Object groupId;
    private java.lang.String interactionId;
    private java.lang.String isForce;
    private java.lang.String courseWareId;
    private java.lang.String packageId;
    private java.lang.String pageIds;
    private java.lang.String pointIds;
    private java.lang.String isPlayback;
    private java.lang.String loadType;
    private java.lang.String role;
    private int time;
    private long answerTimeDuration;
    private long planTime;
    private java.lang.String classId;
    private java.lang.String teamId;
    private java.lang.String stuId;
    private java.lang.String stuCouId;

    public com.evrirex.base.live.framework.http.LiveHttpManager getLiveHttpAction() {
        return liveHttpAction;
    }

    public java.lang.String getLiveId() {
        return liveId;
    }

    public java.lang.String getBizId() {
        return bizId;
    }

    public java.lang.Object getGroupId() {
        return groupId;
    }

    public java.lang.String getInteractionId() {
        return interactionId;
    }

    public void setIsForce(java.lang.String arg0) {
        this.isForce = arg0;
    }

    public void setInteractionId(java.lang.String arg0) {
        this.interactionId = arg0;
    }

    public void setCourseWareId(java.lang.String arg0) {
        this.courseWareId = arg0;
    }

    public void setPackageId(java.lang.String arg0) {
        this.packageId = arg0;
    }

    public void setPageIds(java.lang.String arg0) {
        this.pageIds = arg0;
    }

    public void setPointIds(java.lang.String arg0) {
        this.pointIds = arg0;
    }

    public void setIsPlayback(java.lang.String arg0) {
        this.isPlayback = arg0;
    }

    public void setLoadType(java.lang.String arg0) {
        this.loadType = arg0;
    }

    public void setRole(java.lang.String arg0) {
        this.role = arg0;
    }

    public void setTime(int arg0) {
        this.time = arg0;
    }

    public void setAnswerTimeDuration(long arg0) {
        this.answerTimeDuration = arg0;
    }

    public java.lang.String getIsForce() {
        return isForce;
    }

    public void setLiveHttpAction(com.evrirex.base.live.framework.http.LiveHttpManager arg0) {
        this.liveHttpAction = arg0;
    }

    public void setLiveId(java.lang.String arg0) {
        this.liveId = arg0;
    }

    public void setPlanTime(long arg0) {
        this.planTime = arg0;
    }

    public void setBizId(java.lang.String arg0) {
        this.bizId = arg0;
    }

    public void setClassId(java.lang.String arg0) {
        this.classId = arg0;
    }

    public void setTeamId(java.lang.String arg0) {
        this.teamId = arg0;
    }

    public void setStuId(java.lang.String arg0) {
        this.stuId = arg0;
    }

    public void setStuCouId(java.lang.String arg0) {
        this.stuCouId = arg0;
    }

    public java.lang.String getCourseWareId() {
        return courseWareId;
    }

    public java.lang.String getPackageId() {
        return packageId;
    }

    public void getPageIds() {
    }

    public java.lang.String getPointIds() {
        return pointIds;
    }

    public java.lang.String getIsPlayback() {
        return isPlayback;
    }

    public java.lang.String getLoadType() {
        return loadType;
    }

    public long getAnswerTimeDuration() {
        return answerTimeDuration;
    }

    public long getPlanTime() {
        return planTime;
    }

    public java.lang.String getClassId() {
        return classId;
    }

    public java.lang.String getTeamId() {
        return teamId;
    }

    public java.lang.String getStuId() {
        return stuId;
    }

    public java.lang.String getStuCouId() {
        return stuCouId;
    }

    public java.lang.String getRole() {
        return role;
    }

    public void setGroupId(java.lang.Object arg0) {
        this.groupId = arg0;
    }
}
