/*
 * Holds the parameters for asking a pk's result: biz, plan, class and team ids, one's own group,
 * the rival group and the pk id. It has setters only.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult;

/**
 * GetPkResultParam
 */
public class GetPkResultParam {
    private long rivalGroupId;
    private int bizId;
    /**
     * Boxed, so it stays null when never set, while the int and long fields default to 0.
     */
    private Integer planId;
    private int classId;
    private int teamId;
    private long groupId;
    /**
     * Typed Object, so the pk id is kept as whatever type the caller passes.
     */
    private Object pkId;

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }

    public void setRivalGroupId(long rivalGroupId) {
        this.rivalGroupId = rivalGroupId;
    }
}
