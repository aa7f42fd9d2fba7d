/*
 * A write-only holder of a vote commit's fields: the option, the plan, interaction, business and
 * class ids, the student's IRC id, name and avatar path, the pattern, the vote type and a playback
 * flag. Each setter stores its value unchanged and returns nothing, so the fields are set one call
 * at a time. The class has no getters, so nothing in it reads the values back.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.entity;

/**
 * VoteCommitEntity
 */
public class VoteCommitEntity {
    private String option;
    private int planId;
    private String interactionId;
    private int bizId;
    private int classId;
    private String stuIRCId;
    private String stuName;
    private String avatarPath;
    private int pattern;
    private int voteType;
    /**
     * The playback flag is an int, not a boolean, so callers pass a number for it.
     */
    private int isPlayback;

    public void setOption(String option) {
        this.option = option;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setStuIRCId(String stuIRCId) {
        this.stuIRCId = stuIRCId;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public void setVoteType(int voteType) {
        this.voteType = voteType;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }
}
