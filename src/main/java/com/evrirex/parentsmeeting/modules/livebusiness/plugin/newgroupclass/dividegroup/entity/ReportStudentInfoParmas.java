/*
 * Holds the parameters for reporting a student's info: plan, student, biz, course, team, a type
 * and a GroupExtra. planId, stuId and courseId each have two setters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity;

/**
 * ReportStudentInfoParmas
 */
public class ReportStudentInfoParmas {
    private int planId;
    private int stuId;
    private int bizId;
    private String courseId;
    private int teamId;
    private int type;
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupExtra extra;

    /**
     * Unboxes the Integer, so passing null throws NullPointerException. setPlanId(int) takes a
     * primitive instead.
     */
    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public void setStuId(Integer stuId) {
        this.stuId = stuId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    /**
     * String.valueOf turns 5 into "5" and a null Integer into the text "null". setCourseId(String)
     * stores the text as given.
     */
    public void setCourseId(Integer courseId) {
        this.courseId = String.valueOf(courseId);
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setExtra(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupExtra extra) {
        this.extra = extra;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
}
