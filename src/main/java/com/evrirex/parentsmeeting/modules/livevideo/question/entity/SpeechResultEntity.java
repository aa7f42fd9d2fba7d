package com.evrirex.parentsmeeting.modules.livevideo.question.entity;

public class SpeechResultEntity {
    public String score;
    public int gold;
    public String energy;
    public String fluency;
    public String accuracy;
    public String headUrl;
    public String praise;
    public java.util.ArrayList<com.evrirex.parentsmeeting.modules.livevideo.question.entity.SpeechResultMember> speechResultMembers;
}
