/*
 * Request parameters filled through setters; the fields are public, so they can also be set
 * directly. The boxed Integer fields stay null until set, while the int and long ones default to
 * zero. groupId and pkId are typed Object, so a number or a string can be stored as given.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity;

public class ContributeStarParmas {
    public String bizId;
    public Integer classId;
    /**
     * Typed Object, so no type check happens when it is set.
     */
    public Object groupId;
    public String interactionId;
    public int isPlayback;
    public Object pkId;
    public Integer planId;
    public int sourceId;
    public long stuCouId;
    public Integer stuId;
    public Integer teamId;

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setClassId(Integer classId) {
        this.classId = classId;
    }

    public void setGroupId(Object groupId) {
        this.groupId = groupId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setStuCouId(long stuCouId) {
        this.stuCouId = stuCouId;
    }

    public void setStuId(Integer stuId) {
        this.stuId = stuId;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }
}
