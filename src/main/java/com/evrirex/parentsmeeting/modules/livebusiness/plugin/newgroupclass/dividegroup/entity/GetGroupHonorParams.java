package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity;

/**
 * GetGroupHonorParams
 */
public class GetGroupHonorParams {
    private int bizId;
    private int planId;
    private int stuId;
    private int classId;
    private int teamId;
    private long stuCouId;
    private int groupId;
    private int sourceId;
    private int pkId;
    private int isPlayback;

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setPlanId(int arg0) {
        this.planId = arg0;
    }

    public void setStuId(int arg0) {
        this.stuId = arg0;
    }

    public void setClassId(int arg0) {
        this.classId = arg0;
    }

    public void setTeamId(int arg0) {
        this.teamId = arg0;
    }

    public void setStuCouId(long arg0) {
        this.stuCouId = arg0;
    }

    public void setGroupId(int arg0) {
        this.groupId = arg0;
    }

    public void setSourceId(int arg0) {
        this.sourceId = arg0;
    }

    public void setPkId(int arg0) {
        this.pkId = arg0;
    }

    public void setIsPlayback(int arg0) {
        this.isPlayback = arg0;
    }
}
