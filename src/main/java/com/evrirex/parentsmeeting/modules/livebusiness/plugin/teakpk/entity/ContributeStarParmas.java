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

    public java.lang.Object setBizId(java.lang.String arg0) {
        this.bizId = arg0;
    }

    public java.lang.Object setStuId(java.lang.Integer arg0) {
        this.stuId = arg0;
    }

    public java.lang.Object setStuCouId(long arg0) {
        this.stuCouId = arg0;
    }

    public java.lang.Object setPlanId(java.lang.Integer arg0) {
        this.planId = arg0;
    }

    public java.lang.Object setClassId(java.lang.Integer arg0) {
        this.classId = arg0;
    }

    public java.lang.Object setTeamId(java.lang.Integer arg0) {
        this.teamId = arg0;
    }

    public java.lang.Object setSourceId(int arg0) {
        this.sourceId = arg0;
    }

    public java.lang.Object setIsPlayback(int arg0) {
        this.isPlayback = arg0;
    }

    public java.lang.Object setInteractionId(java.lang.String arg0) {
        this.interactionId = arg0;
    }

    public java.lang.Object setGroupId(java.lang.Object arg0) {
        this.groupId = arg0;
    }

    public java.lang.Object setPkId(java.lang.Object arg0) {
        this.pkId = arg0;
    }
}
