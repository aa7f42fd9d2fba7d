package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.entity;

/**
 * VoteCommitEntity
 */
public class VoteCommitEntity {
    private java.lang.String option;
    private int planId;
    private java.lang.String interactionId;
    private int bizId;
    private int classId;
    private java.lang.String stuIRCId;
    private java.lang.String stuName;
    private java.lang.String avatarPath;
    private int pattern;
    private int voteType;
    private int isPlayback;

    public void setOption(java.lang.String arg0) {
        this.option = arg0;
    }

    public void setPlanId(int arg0) {
        this.planId = arg0;
    }

    public void setInteractionId(java.lang.String arg0) {
        this.interactionId = arg0;
    }

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setClassId(int arg0) {
        this.classId = arg0;
    }

    public void setStuIRCId(java.lang.String arg0) {
        this.stuIRCId = arg0;
    }

    public void setStuName(java.lang.String arg0) {
        this.stuName = arg0;
    }

    public void setAvatarPath(java.lang.String arg0) {
        this.avatarPath = arg0;
    }

    public void setPattern(int arg0) {
        this.pattern = arg0;
    }

    public void setVoteType(int arg0) {
        this.voteType = arg0;
    }

    public void setIsPlayback(int arg0) {
        this.isPlayback = arg0;
    }
}
