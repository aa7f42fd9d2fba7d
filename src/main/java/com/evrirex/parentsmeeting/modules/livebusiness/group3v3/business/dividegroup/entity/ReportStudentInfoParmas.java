/*
 * Holds the fields of a student info report, with public fields and setters only.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity;

public class ReportStudentInfoParmas {
    public String bizId;
    /**
     * The ids are boxed Integers, so an unset id stays null rather than 0, unlike type, a
     * primitive that defaults to 0.
     */
    public Integer courseId;
    public GroupExtra extra;
    public Integer planId;
    public Integer stuId;
    public Integer teamId;
    public int type;

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public void setExtra(GroupExtra extra) {
        this.extra = extra;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public void setStuId(Integer stuId) {
        this.stuId = stuId;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
