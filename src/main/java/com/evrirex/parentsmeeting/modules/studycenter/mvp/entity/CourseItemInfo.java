/*
 * Groups the plan detail entries of one course with that course's info. Both fields stay null
 * until their setters run. PackageInfo keeps a list of these.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.util.List;

public class CourseItemInfo {
    private List<PlanDetailInfo> list;
    private PlanCourseInfo courseInfo;

    public List<PlanDetailInfo> getList() {
        return list;
    }

    public void setList(List<PlanDetailInfo> list) {
        this.list = list;
    }

    public PlanCourseInfo getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(PlanCourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }
}
