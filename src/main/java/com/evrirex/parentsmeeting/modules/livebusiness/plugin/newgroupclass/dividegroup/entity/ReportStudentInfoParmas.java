package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity;

/**
 * ReportStudentInfoParmas
 */
public class ReportStudentInfoParmas {
    private int planId;
    private int stuId;
    private int bizId;
    private java.lang.String courseId;
    private int teamId;
    private int type;
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupExtra extra;

    public void setPlanId(java.lang.Integer arg0) {
        this.planId = arg0;
    }

    public void setStuId(java.lang.Integer arg0) {
        this.stuId = arg0;
    }

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setCourseId(java.lang.Integer arg0) {
        this.courseId = String.valueOf(arg0);
    }

    public void setTeamId(int arg0) {
        this.teamId = arg0;
    }

    public void setType(int arg0) {
        this.type = arg0;
    }

    public void setExtra(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupExtra arg0) {
        this.extra = arg0;
    }

    public void setPlanId(int arg0) {
        this.planId = arg0;
    }

    public void setStuId(int arg0) {
        this.stuId = arg0;
    }

    public void setCourseId(java.lang.String arg0) {
        this.courseId = arg0;
    }
}
