package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity;

import java.util.List;

public class SpeechAnswerEntity {
    public String accurateScore;
    public String fluencyScore;
    public Integer pageId;
    public String score;
    public String sentenceNo;
    public List<String> termsScore;
    public int voiceTime;

    public void setAccurateScore(String accurateScore) {
        this.accurateScore = accurateScore;
    }

    public void setFluencyScore(String fluencyScore) {
        this.fluencyScore = fluencyScore;
    }

    public void setPageId(Integer pageId) {
        this.pageId = pageId;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSentenceNo(String sentenceNo) {
        this.sentenceNo = sentenceNo;
    }

    public void setTermsScore(List<String> termsScore) {
        this.termsScore = termsScore;
    }

    public void setVoiceTime(int voiceTime) {
        this.voiceTime = voiceTime;
    }
}
