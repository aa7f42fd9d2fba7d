/*
 * Carries the body of each video link-mic request as getter and setter pairs that perform no
 * checks. Numeric ids are ints, so an id that is unset or cannot be parsed shows up as 0. String
 * ids stay null until they are set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.entity;

/**
 * Body of the video link-mic requests (token, apply, record start and stop), posted as JSON; fields
 * left unset are sent with their default values.
 */
public class VideoCallRequestParams {
    /**
     * Starts at 1, and baseParams sets it to 1 again, so every body carries it.
     */
    private int sourceId = 1;
    /**
     * Filled from the live info by safeParseInt, so 0 stands for both an unset and an unparsable
     * id.
     */
    private int planId;
    private int bizId;
    /**
     * Null when the live info has no student entry.
     */
    private String classId;
    private String teamId;
    private String courseId;
    private String stuCouId;
    private String psId;
    /**
     * 0 for user type 3; otherwise the live info's id, or the id the caller gave.
     */
    private int stuId;
    private String interactionId;
    private int linkType;
    /**
     * Stays 0 unless getRTCToken sets it; the shorter getRTCToken overload sends 0.
     */
    private int userType;
    /**
     * In VideoCallHelper only linkMicRequest sets from and networkQuality.
     */
    private String from;
    private int networkQuality;
    /**
     * Set only for the request that starts recording.
     */
    private String stuName;
    private String className;

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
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

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public String getPsId() {
        return psId;
    }

    public void setPsId(String psId) {
        this.psId = psId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getNetworkQuality() {
        return networkQuality;
    }

    public void setNetworkQuality(int networkQuality) {
        this.networkQuality = networkQuality;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
