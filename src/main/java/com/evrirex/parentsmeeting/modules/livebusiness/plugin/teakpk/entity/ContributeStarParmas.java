/*
 * Gathers eleven values into one object through fluent setters. Each setter stores its argument
 * unchecked and returns this, so calls chain, as in new
 * ContributeStarParmas().setBizId(b).setStuId(s).setPkId(p). A field that is set twice keeps the
 * last value. The class declares no getters, so none of these methods reads a value back.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

/**
 * ContributeStarParmas
 */
public class ContributeStarParmas {
    private String bizId;
    /**
     * Boxed, so it stays null when never set, unlike the int and long fields, which default to 0.
     */
    private Integer stuId;
    private long stuCouId;
    /**
     * Boxed like stuId, as are classId and teamId, so each of these reads null until its setter
     * runs.
     */
    private Integer planId;
    private Integer classId;
    private Integer teamId;
    private int sourceId;
    /**
     * A plain int with a default of 0; nothing here limits it to particular values.
     */
    private int isPlayback;
    private String interactionId;
    /**
     * Typed Object, so any value, such as a boxed number or a string, is kept as given; like pkId
     * it is null until set.
     */
    private Object groupId;
    private Object pkId;

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ContributeStarParmas setBizId(String bizId) {
        this.bizId = bizId;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ContributeStarParmas setStuId(Integer stuId) {
        this.stuId = stuId;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ContributeStarParmas setStuCouId(long stuCouId) {
        this.stuCouId = stuCouId;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ContributeStarParmas setPlanId(Integer planId) {
        this.planId = planId;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ContributeStarParmas setClassId(Integer classId) {
        this.classId = classId;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ContributeStarParmas setTeamId(Integer teamId) {
        this.teamId = teamId;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ContributeStarParmas setSourceId(int sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ContributeStarParmas setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ContributeStarParmas setInteractionId(String interactionId) {
        this.interactionId = interactionId;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ContributeStarParmas setGroupId(Object groupId) {
        this.groupId = groupId;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ContributeStarParmas setPkId(Object pkId) {
        this.pkId = pkId;
        return this;
    }
}
