/*
 * Request fields for a group's honor data. These are business, plan, pupil, class, team, group,
 * source and pk ids, a course id and a playback flag, each written through a setter.
 */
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
    /**
     * The only long field; every other id is an int and defaults to 0.
     */
    private long stuCouId;
    private int groupId;
    private int sourceId;
    private int pkId;
    private int isPlayback;

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public void setStuCouId(long stuCouId) {
        this.stuCouId = stuCouId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    /**
     * Kept as an int code rather than a boolean; it is stored exactly as passed.
     */
    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }
}
