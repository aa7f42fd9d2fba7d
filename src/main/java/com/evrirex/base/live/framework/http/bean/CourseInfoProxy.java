/*
 * Mutable bean for course and class data, one getter and setter per field and no validation. The
 * int fields read as 0 and the String fields as null until set.
 */
package com.evrirex.base.live.framework.http.bean;

/**
 * Course and class data of the enter response.
 */
public class CourseInfoProxy {
    /**
     * classId and teamId are ints while courseId and the other ids are strings, so a missing class
     * or team reads as 0, not null.
     */
    private int classId;
    private int teamId;
    private String courseId;
    /**
     * Stored separately from courseId; nothing in this class keeps the two in step.
     */
    private String curCourseId;
    /**
     * PlanInfoProxy has its own stuCouId field; the two are set independently.
     */
    private String stuCouId;
    private int arts;
    private String courseName;
    private String termName;
    /**
     * Plain string id; the matching counselor details live in a separate CounselorInfoProxy.
     */
    private String counselorId;
    /**
     * A single subject id here, whereas PlanInfoProxy holds an array of subjectIds.
     */
    private String subjectId;
    private String smallLowFullLinkTwoIcon;
    private String oriPlanId;
    private String className;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCurCourseId() {
        return curCourseId;
    }

    public void setCurCourseId(String curCourseId) {
        this.curCourseId = curCourseId;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public int getArts() {
        return arts;
    }

    public void setArts(int arts) {
        this.arts = arts;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getTermName() {
        return termName;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public String getCounselorId() {
        return counselorId;
    }

    public void setCounselorId(String counselorId) {
        this.counselorId = counselorId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSmallLowFullLinkTwoIcon() {
        return smallLowFullLinkTwoIcon;
    }

    public void setSmallLowFullLinkTwoIcon(String smallLowFullLinkTwoIcon) {
        this.smallLowFullLinkTwoIcon = smallLowFullLinkTwoIcon;
    }

    public String getOriPlanId() {
        return oriPlanId;
    }

    public void setOriPlanId(String oriPlanId) {
        this.oriPlanId = oriPlanId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

}
