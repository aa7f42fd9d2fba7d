package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

/**
 * ReportInfoParmas
 */
public class ReportInfoParmas {
    private int planId;
    private int stuId;
    private int bizId;
    private java.lang.String classId;
    private java.lang.String teamId;
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Extra extra;

    public void setPlanId(int arg0) {
        this.planId = arg0;
    }

    public void setStuId(int arg0) {
        this.stuId = arg0;
    }

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setClassId(java.lang.String arg0) {
        this.classId = arg0;
    }

    public void setTeamId(java.lang.String arg0) {
        this.teamId = arg0;
    }

    public void setExtra(com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Extra arg0) {
        this.extra = arg0;
    }
}
