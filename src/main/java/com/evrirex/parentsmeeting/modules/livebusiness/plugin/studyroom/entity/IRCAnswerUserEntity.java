package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity;

/**
 * IRCAnswerUserEntity: one student in the quick-answer result the teacher sends: id, name,
 * portrait, the energy this answer earned and the student's total.
 */
public class IRCAnswerUserEntity {
    private String userId;
    private String userName;
    private String portraitUrl;
    private int energy;
    private int totalEnergy;

    public IRCAnswerUserEntity(String userId, String userName, String portraitUrl, int energy, int totalEnergy) {
        this.userId = userId;
        this.userName = userName;
        this.portraitUrl = portraitUrl;
        this.energy = energy;
        this.totalEnergy = totalEnergy;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getEnergy() {
        return energy;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }
}
