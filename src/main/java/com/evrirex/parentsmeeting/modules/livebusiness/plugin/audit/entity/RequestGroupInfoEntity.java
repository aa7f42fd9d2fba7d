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
    private java.lang.String courseId;
    private int groupType;

    public void setPlanId(int arg0) {
        this.planId = arg0;
    }

    public void setStuId(int arg0) {
        this.stuId = arg0;
    }

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setClassId(int arg0) {
        this.classId = arg0;
    }

    public void setTeamId(int arg0) {
        this.teamId = arg0;
    }

    public void setCourseId(java.lang.String arg0) {
        this.courseId = arg0;
    }

    public void setGroupType(int arg0) {
        this.groupType = arg0;
    }
}
