package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult;

/**
 * GetPkResultParam
 */
public class GetPkResultParam {
    private long rivalGroupId;
    private int bizId;
    private java.lang.Integer planId;
    private int classId;
    private int teamId;
    private long groupId;
    private java.lang.Object pkId;

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setPlanId(java.lang.Integer arg0) {
        this.planId = arg0;
    }

    public void setClassId(int arg0) {
        this.classId = arg0;
    }

    public void setTeamId(int arg0) {
        this.teamId = arg0;
    }

    public void setGroupId(long arg0) {
        this.groupId = arg0;
    }

    public void setPkId(java.lang.Object arg0) {
        this.pkId = arg0;
    }

    public void setRivalGroupId(long rivalGroupId) {
        this.rivalGroupId = rivalGroupId;
    }
}
