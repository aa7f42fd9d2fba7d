/*
 * Request body for a group's honour data: business, class, plan, source, team, student and
 * student-course ids, the PK and group ids, and a playback flag. planId, stuId and teamId each
 * have an int setter and an Integer setter, both writing the same int field.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity;

public class GetGroupHonorParams {
    public String bizId;
    public int classId;
    public long groupId;
    public int isPlayback;
    public long pkId;
    public int planId;
    public int sourceId;
    public long stuCouId;
    public int stuId;
    public int teamId;

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }

    public void setPkId(long pkId) {
        this.pkId = pkId;
    }

    /**
     * A null Integer throws NullPointerException on unboxing; an int argument picks the overload
     * below instead.
     */
    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setStuCouId(long stuCouId) {
        this.stuCouId = stuCouId;
    }

    /**
     * Unboxes the same way as setPlanId(Integer), so null throws.
     */
    public void setStuId(Integer stuId) {
        this.stuId = stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    /**
     * Unboxes the same way as setPlanId(Integer), so null throws.
     */
    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }
}
