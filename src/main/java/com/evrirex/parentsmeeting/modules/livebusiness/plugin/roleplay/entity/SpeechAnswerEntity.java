package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity;

/**
 * SpeechAnswerEntity
 */
public class SpeechAnswerEntity {
    private java.util.List<java.lang.String> termsScore;
    private int voiceTime;
    private java.lang.Object accurateScore;
    private java.lang.Object fluencyScore;
    private java.lang.Object score;

    public void setTermsScore(java.util.List<java.lang.String> arg0) {
        this.termsScore = arg0;
    }

    public void setVoiceTime(int arg0) {
        this.voiceTime = arg0;
    }

    public void setAccurateScore(java.lang.Object arg0) {
        this.accurateScore = arg0;
    }

    public void setFluencyScore(java.lang.Object arg0) {
        this.fluencyScore = arg0;
    }

    public void setScore(java.lang.Object arg0) {
        this.score = arg0;
    }
}
