/*
 * Holds one course's plan-level details as a plain bean. Every field is a String, including ones
 * that look numeric or boolean such as position, hasDel, startDate and endDate, so callers compare
 * and parse them as text. No field has a default, so each getter returns null until its setter
 * runs.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

public class PlanCourseInfo {
    /**
     * oldCourseId and curCourseId are separate fields. Nothing here relates or syncs them.
     */
    private String oldCourseId;
    private String courseName;
    private String arts;
    private String counselorId;
    private String stuCouId;
    private String classId;
    private String outline;
    /**
     * Kept as a String, unlike the int position in PackageInfo, so the two cannot be compared
     * without conversion.
     */
    private String position;
    private String startDate;
    private String endDate;
    /**
     * A String flag. Callers must compare it as text, and a null value is possible if it was never
     * set.
     */
    private String hasDel;
    /**
     * Held next to hasDel, but nothing in this class ties the two together.
     */
    private String delTip;
    private String courseDescription;//课程描述（课程简介）
    private String subjectId;//科目id
    private String termName;//几年级
    private String curCourseId;
    /**
     * Shares its name with the field in OpFunctionEntity, but the two are stored separately.
     */
    private String smallLowFullLinkTwoIcon;

    public String getCurCourseId() {
        return curCourseId;
    }

    public void setCurCourseId(String curCourseId) {
        this.curCourseId = curCourseId;
    }

    public String getOldCourseId() {
        return oldCourseId;
    }

    public void setOldCourseId(String oldCourseId) {
        this.oldCourseId = oldCourseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getArts() {
        return arts;
    }

    public void setArts(String arts) {
        this.arts = arts;
    }

    public String getCounselorId() {
        return counselorId;
    }

    public void setCounselorId(String counselorId) {
        this.counselorId = counselorId;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getHasDel() {
        return hasDel;
    }

    public void setHasDel(String hasDel) {
        this.hasDel = hasDel;
    }

    public String getDelTip() {
        return delTip;
    }

    public void setDelTip(String delTip) {
        this.delTip = delTip;
    }

    public String getCourseDescription() {
        return courseDescription;
    }

    public void setCourseDescription(String courseDescription) {
        this.courseDescription = courseDescription;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getTermName() {
        return termName;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public String getSmallLowFullLinkTwoIcon() {
        return smallLowFullLinkTwoIcon;
    }

    public void setSmallLowFullLinkTwoIcon(String smallLowFullLinkTwoIcon) {
        this.smallLowFullLinkTwoIcon = smallLowFullLinkTwoIcon;
    }
}
