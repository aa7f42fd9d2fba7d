/*
 * Holds the fields of a vote submission, set one by one through setters that store values as given
 * except where an overload converts them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity;

public class VoteCommitEntity {
    public String avatarPath;
    public String bizId;
    public int classId;
    public String interactionId;
    public int isPlayback;
    public String option;
    public int pattern;
    /**
     * An Integer, so it stays null until a setPlanId call, unlike classId, which defaults to zero.
     */
    public Integer planId;
    public String stuIRCId;
    public String stuName;
    public int voteType;

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    /**
     * String.valueOf turns a null argument into the text "null", and any other object into its
     * toString result.
     */
    public void setInteractionId(Object interactionId) {
        this.interactionId = String.valueOf(interactionId);
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    /**
     * Autoboxes the int, so after this call planId is never null.
     */
    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setStuIRCId(String stuIRCId) {
        this.stuIRCId = stuIRCId;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public void setVoteType(int voteType) {
        this.voteType = voteType;
    }


    /**
     * Declares no members, as does iveId below.
     */
    public static class isPlayBack {
    }


    public static class iveId {
    }
}
