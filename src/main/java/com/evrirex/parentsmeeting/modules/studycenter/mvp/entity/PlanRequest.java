/*
 * Carries the query values for plan requests, all eight as Strings: page, student-course id, plan
 * id, type, course id and three extra ids. Setters store each value as given with no parsing or
 * checks, so page stays text and every field reads null until set.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

public class PlanRequest {

    private String firstPlanId;// 调整临时添加一个临时id变量
    /**
     * This is a single String even though its name is plural. Any joining of several ids into it
     * happens outside this class.
     */
    private String planIds;// 调整临时添加一个临时id变量
    private String stressId;// 测评临时添加一个临时id变量
    private String page; // 第几页
    private String stuCouId;// 学生课程id
    private String planId;// 详情的计划id
    private String type;
    private String courseId;

    public String getFirstPlanId() {
        return firstPlanId;
    }

    public void setFirstPlanId(String firstPlanId) {
        this.firstPlanId = firstPlanId;
    }

    public String getPlanIds() {
        return planIds;
    }

    public void setPlanIds(String planIds) {
        this.planIds = planIds;
    }

    public String getStressId() {
        return stressId;
    }

    public void setStressId(String stressId) {
        this.stressId = stressId;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
}
