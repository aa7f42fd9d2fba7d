/*
 * Holds one study-center plan as a row for a BaseRecyclerViewAdapterHelper multi-type list.
 * getItemType, from MultiItemEntity, tells the adapter which layout to use for the row. It returns
 * whatever setItemType last stored, 0 by default. All other accessors store and return values as
 * given, with no checks, parsing or derived results. Nested objects such as StudyTaskInfo, Tasks,
 * Quick, SubPlanInfo, Prompt and PlanCourseInfo are kept by reference, so a change made through
 * one holder is seen by every holder of the same object.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 学习中心计划详情
 */
public class PlanDetailInfo implements MultiItemEntity {
    /**
     * These codes are Strings, so code that tests a plan's type against them must use equals; ==
     * compares references and can fail even when the text matches.
     */
    public static final String TYPE_PRE_CLASS = "12";
    public static final String TYPE_REPORT = "13";
    public static final String TYPE_INTERIM_REPORT = "17";

    private String planId;
    private String planName;
    private String planNum;
    private String planVersion;
    private String startTime;
    private String endTime;
    private String stime;
    private String standard;
    private String strees;
    private String sourceType;
    private String hasDel;
    private String test;
    private String arts;
    private String changePlan;
    private String catalog;
    private String stuCouId;
    private String planType;
    private String iconText;
    private String courseId;
    private String courseName;

    private String classId;
    /**
     * Starts as the fixed code "1408001" and keeps it until setRecommendId replaces it. Passing
     * null to the setter stores null, so after that getRecommendId can return null.
     */
    private String recommendId = "1408001";
    /**
     * This is the value getItemType hands to the adapter. A row built without calling setItemType
     * gets view type 0.
     */
    private int itemType = 0;

    private String firstPlanId;
    /**
     * An int, so it reads 0 when never set and the getter can't return null. It is separate from
     * isSmallLowFullLinkTwo below, and setting one leaves the other unchanged.
     */
    private int isSmallLowFullLink;
    /**
     * Secondary has its own field with this name, and this class never copies a value between the
     * two.
     */
    private String smallLowFullLinkTwoIcon;
    /**
     * PlanResponse has a field with the same name. This per-plan copy is separate from it, and
     * nothing here fills one from the other.
     */
    private int isSmallLowFullLinkTwo;

    public int getIsSmallLowFullLinkTwo() {
        return isSmallLowFullLinkTwo;
    }

    public void setIsSmallLowFullLinkTwo(int isSmallLowFullLinkTwo) {
        this.isSmallLowFullLinkTwo = isSmallLowFullLinkTwo;
    }

    public String getSmallLowFullLinkTwoIcon() {
        return smallLowFullLinkTwoIcon;
    }

    public void setSmallLowFullLinkTwoIcon(String smallLowFullLinkTwoIcon) {
        this.smallLowFullLinkTwoIcon = smallLowFullLinkTwoIcon;
    }

    public String getFirstPlanId() {
        return firstPlanId;
    }

    public void setFirstPlanId(String firstPlanId) {
        this.firstPlanId = firstPlanId;
    }

    public int getIsSmallLowFullLink() {
        return isSmallLowFullLink;
    }

    public void setIsSmallLowFullLink(int isSmallLowFullLink) {
        this.isSmallLowFullLink = isSmallLowFullLink;
    }

    /**
     * This field is declared in the middle of the accessors, as are originPlanId, outline,
     * teachers, total, type and buy. Java lets methods use fields declared anywhere in the class,
     * so moving these declarations changes nothing.
     */
    private String day;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getIconText() {
        return iconText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }


    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    private String originPlanId;

    public String getOriginPlanId() {
        return originPlanId;
    }

    public void setOriginPlanId(String originPlanId) {
        this.originPlanId = originPlanId;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    private String outline;

    public String getPlanNum() {
        return planNum;
    }

    public void setPlanNum(String planNum) {
        this.planNum = planNum;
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

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStrees() {
        return strees;
    }

    public void setStrees(String strees) {
        this.strees = strees;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHasDel() {
        return hasDel;
    }

    public void setHasDel(String hasDel) {
        this.hasDel = hasDel;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getTest() {
        return test;
    }

    public void setTest(String test) {
        this.test = test;
    }

    public String getBuy() {
        return buy;
    }

    public void setBuy(String buy) {
        this.buy = buy;
    }

    public String getChangePlan() {
        return changePlan;
    }

    public void setChangePlan(String changePlan) {
        this.changePlan = changePlan;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    /**
     * These three fields back getTotal/getType/getBuy and the matching setters above. type is a
     * plain String with no link to the TYPE_ constants unless a caller compares them.
     */
    private String total;
    private String type;
    private String buy;

    private String termId;
    private String subjectId;
    private String teacherId;
    private String teacherName;
    private String gradeId;
    private StudyTaskInfo studyTask;

    private Tasks tasks;

    private String courseDelTip;//	有值则重新购买按钮文案展示此处返回

    private Quick quick; //	快速学AI的数据

    private String planDetailTitle;//	针对根据材料进行的计划返回标题

    private String planDescription;//	计划描述文案说明

    private String appraisePlanDescription;//	测评计划特有功能，描述文案

    private SubPlanInfo subPlanInfo;// 补救版

    /**
     * Prompt turns a null toast or scheme into "", but this reference is still null until
     * setPrompt is called.
     */
    private Prompt prompt;

    private String highLight;

    private String specialTask;

    /**
     * Being an int, it reads 0 when unset. The getter passes any stored value through unchanged,
     * not only 0 or 1.
     */
    private int isExceedTime; //是否到计划时间1,到时间返回

    /**
     * This per-plan PlanCourseInfo is separate from PlanResponse.courseInfo. The two point to one
     * object only if a caller sets them that way.
     */
    private PlanCourseInfo courseInfo;

    public int getIsExceedTime() {
        return isExceedTime;
    }

    public void setIsExceedTime(int isExceedTime) {
        this.isExceedTime = isExceedTime;
    }

    public String getSpecialTask() {
        return specialTask;
    }

    public void setSpecialTask(String specialTask) {
        this.specialTask = specialTask;
    }

    public String getHighLight() {
        return highLight;
    }

    public void setHighLight(String highLight) {
        this.highLight = highLight;
    }

    public String getPlanVersion() {
        return planVersion;
    }

    public void setPlanVersion(String planVersion) {
        this.planVersion = planVersion;
    }

    public String getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    public Prompt getPrompt() {
        return prompt;
    }

    public void setPrompt(Prompt prompt) {
        this.prompt = prompt;
    }

    /**
     * Returns the stored value without computing anything. A row's layout changes only when
     * setItemType runs and the adapter reads the type again.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getCourseDelTip() {
        return courseDelTip;
    }

    public void setCourseDelTip(String courseDelTip) {
        this.courseDelTip = courseDelTip;
    }

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public String getPlanDetailTitle() {
        return planDetailTitle;
    }

    public void setPlanDetailTitle(String planDetailTitle) {
        this.planDetailTitle = planDetailTitle;
    }

    public String getPlanDescription() {
        return planDescription;
    }

    public void setPlanDescription(String planDescription) {
        this.planDescription = planDescription;
    }

    public SubPlanInfo getSubPlanInfo() {
        return subPlanInfo;
    }

    public void setSubPlanInfo(SubPlanInfo subPlanInfo) {
        this.subPlanInfo = subPlanInfo;
    }

    public String getAppraisePlanDescription() {
        return appraisePlanDescription;
    }

    public void setAppraisePlanDescription(String appraisePlanDescription) {
        this.appraisePlanDescription = appraisePlanDescription;
    }

    public PlanCourseInfo getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(PlanCourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }

    public List<TeacherInfo> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<TeacherInfo> teachers) {
        this.teachers = teachers;
    }

    /**
     * setTeachers keeps the caller's list, not a copy, so later edits to that list show through
     * getTeachers.
     */
    private List<TeacherInfo> teachers;

    public Tasks getTasks() {
        return tasks;
    }

    public void setTasks(Tasks tasks) {
        this.tasks = tasks;
    }

    public StudyTaskInfo getStudyTask() {
        return studyTask;
    }

    public void setStudyTask(StudyTaskInfo studyTask) {
        this.studyTask = studyTask;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getArts() {
        return arts;
    }

    public void setArts(String arts) {
        this.arts = arts;
    }

    public Quick getQuick() {
        return quick;
    }

    public void setQuick(Quick quick) {
        this.quick = quick;
    }
}
