/*
 * Holds the seven fields of a group info request as public fields. Each has a setter but no
 * getter, so readers use the fields directly.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.entity;

public class RequestGroupInfoEntity {
    public String bizId;
    public Integer classId;
    public Integer courseId;
    /**
     * The only primitive field here, so it reads 0 until set, while every Integer field stays
     * null.
     */
    public int groupType;
    public Integer planId;
    public Integer stuId;
    public Integer teamId;

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setClassId(Integer classId) {
        this.classId = classId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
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
}
