package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

/**
 * ReportInfoParmas
 */
public class ReportInfoParmas {
    private int planId;
    private int stuId;
    private int bizId;
    private int classId;
    private int teamId;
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

    public void setClassId(int arg0) {
        this.classId = arg0;
    }

    public void setTeamId(int arg0) {
        this.teamId = arg0;
    }

    public void setExtra(com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Extra arg0) {
        this.extra = arg0;
    }
}
