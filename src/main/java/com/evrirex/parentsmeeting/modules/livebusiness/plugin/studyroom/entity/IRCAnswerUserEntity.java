package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity;

/**
 * IRCAnswerUserEntity: one student in the quick-answer result the teacher sends: id, name,
 * portrait, the energy this answer earned and the student's total.
 */
public class IRCAnswerUserEntity {
    private java.lang.String userId;
    private java.lang.String userName;
    private java.lang.String portraitUrl;
    private int energy;
    private int totalEnergy;

    public IRCAnswerUserEntity(java.lang.String userId, java.lang.String userName, java.lang.String portraitUrl, int energy, int totalEnergy) {
        this.userId = userId;
        this.userName = userName;
        this.portraitUrl = portraitUrl;
        this.energy = energy;
        this.totalEnergy = totalEnergy;
    }

    public java.lang.String getUserId() {
        return userId;
    }

    public java.lang.String getUserName() {
        return userName;
    }

    public int getEnergy() {
        return energy;
    }

    public java.lang.String getPortraitUrl() {
        return portraitUrl;
    }
}
