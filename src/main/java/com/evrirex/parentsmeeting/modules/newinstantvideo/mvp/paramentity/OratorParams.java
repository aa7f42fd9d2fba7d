/*
 * Plain bean whose getters and setters store and return values unchanged, with no checks. All
 * fields are nullable strings except maxPlanNum, which is 0 until set. Implementing Serializable
 * lets it travel whole inside an intent extra.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity;

import java.io.Serializable;

/**
 * The common arguments of the short-video (orator) screens, passed between them as JSON or as an
 * intent extra.
 */
public class OratorParams implements Serializable {
    /**
     * Fixed at 1, so instances serialized before a field is added still deserialize, with the new
     * field left at its default; changing it breaks reading older forms.
     */
    private static final long serialVersionUID = 1L;

    private String stuId;
    private String originPlanId;
    private String mid;
    /**
     * courseId and stuCouId are separate identifiers; neither is derived from the other or from
     * planId.
     */
    private String courseId;
    private String stuCouId;
    private String planId;
    private String subjectId;
    private String source;
    /**
     * Stored as a string; callers must parse and null-check it themselves.
     */
    private String aiOralSpeechEval;
    private String commentInfo;
    private String syncInfo;
    /**
     * Kept apart from courseId and stuCouId; setting one does not fill the others.
     */
    private String classId;
    /** How many lessons of the course the props may cover (sent to the props request). */
    private int maxPlanNum;

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getOriginPlanId() {
        return originPlanId;
    }

    public void setOriginPlanId(String originPlanId) {
        this.originPlanId = originPlanId;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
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

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAiOralSpeechEval() {
        return aiOralSpeechEval;
    }

    public void setAiOralSpeechEval(String aiOralSpeechEval) {
        this.aiOralSpeechEval = aiOralSpeechEval;
    }

    public String getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(String commentInfo) {
        this.commentInfo = commentInfo;
    }

    public String getSyncInfo() {
        return syncInfo;
    }

    public void setSyncInfo(String syncInfo) {
        this.syncInfo = syncInfo;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    /**
     * Returns 0 when never set, which cannot be told apart from an explicit 0.
     */
    public int getMaxPlanNum() {
        return maxPlanNum;
    }

    public void setMaxPlanNum(int maxPlanNum) {
        this.maxPlanNum = maxPlanNum;
    }
}
