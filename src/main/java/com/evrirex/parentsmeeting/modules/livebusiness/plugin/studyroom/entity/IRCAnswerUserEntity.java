package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity;

/**
 * IRCAnswerUserEntity
 */
public class IRCAnswerUserEntity {
    private java.lang.String userId;
    private java.lang.Object userName;
    private int energy;
    private java.lang.Object portraitUrl;

    public IRCAnswerUserEntity(java.lang.String arg0, java.lang.String arg1, java.lang.String arg2, int arg3, int arg4) {
    }

    public java.lang.String getUserId() {
        return userId;
    }

    public java.lang.Object getUserName() {
        return userName;
    }

    public int getEnergy() {
        return energy;
    }

    public java.lang.Object getPortraitUrl() {
        return portraitUrl;
    }
}
