/*
 * Holds the query fields for a pk result, with public fields and setters only.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult;

public class GetPkResultParam {
    public String bizId;
    public Integer classId;
    /**
     * groupId and pkId are typed Object, so any value type can be stored in them.
     */
    public Object groupId;
    public Object pkId;
    public Integer planId;
    /**
     * rivalGroupId is a primitive long and defaults to 0, while the boxed ids default to null.
     */
    public long rivalGroupId;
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

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public void setRivalGroupId(long rivalGroupId) {
        this.rivalGroupId = rivalGroupId;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }
}
