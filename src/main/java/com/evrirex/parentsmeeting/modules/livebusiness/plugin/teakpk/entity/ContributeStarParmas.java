package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

/**
 * ContributeStarParmas
 */
public class ContributeStarParmas {
    private java.lang.String bizId;
    private java.lang.Integer stuId;
    private long stuCouId;
    private java.lang.Integer planId;
    private java.lang.Integer classId;
    private java.lang.Integer teamId;
    private int sourceId;
    private int isPlayback;
    private java.lang.String interactionId;
    private java.lang.Object groupId;
    private java.lang.Object pkId;

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ContributeStarParmas setBizId(java.lang.String arg0) {
        this.bizId = arg0;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ContributeStarParmas setStuId(java.lang.Integer arg0) {
        this.stuId = arg0;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ContributeStarParmas setStuCouId(long arg0) {
        this.stuCouId = arg0;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ContributeStarParmas setPlanId(java.lang.Integer arg0) {
        this.planId = arg0;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ContributeStarParmas setClassId(java.lang.Integer arg0) {
        this.classId = arg0;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ContributeStarParmas setTeamId(java.lang.Integer arg0) {
        this.teamId = arg0;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ContributeStarParmas setSourceId(int arg0) {
        this.sourceId = arg0;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ContributeStarParmas setIsPlayback(int arg0) {
        this.isPlayback = arg0;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ContributeStarParmas setInteractionId(java.lang.String arg0) {
        this.interactionId = arg0;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ContributeStarParmas setGroupId(java.lang.Object arg0) {
        this.groupId = arg0;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ContributeStarParmas setPkId(java.lang.Object arg0) {
        this.pkId = arg0;
        return this;
    }
}
