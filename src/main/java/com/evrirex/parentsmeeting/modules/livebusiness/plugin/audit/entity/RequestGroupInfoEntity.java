/*
 * Holds the fields of a group-info request: planId, stuId, bizId, classId, teamId and groupType as
 * ints, plus courseId as a String. Every field has a setter and none has a getter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.entity;

/**
 * RequestGroupInfoEntity
 */
public class RequestGroupInfoEntity {
    private int planId;
    private int stuId;
    private int bizId;
    private int classId;
    private int teamId;
    /**
     * The only non-int field, so it stays null rather than 0 until setCourseId is called.
     */
    private String courseId;
    private int groupType;

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }
}
