package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity;

public class IRCAnswerUserEntity {
    public int energy;
    public String string;
    public String string2;
    public String string3;
    public String userId;
    public int value;
    public int value2;

    public IRCAnswerUserEntity() {
    }

    public IRCAnswerUserEntity(String string, String string2, String string3, int value, int value2) {
        this.string = string;
        this.string2 = string2;
        this.string3 = string3;
        this.value = value;
        this.value2 = value2;
    }

    public int getEnergy() {
        return energy;
    }

    public void getPortraitUrl() {
    }

    public String getUserId() {
        return userId;
    }

    public void getUserName() {
    }
}
