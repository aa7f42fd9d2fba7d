/*
 * Holds one AI speech-evaluation result as a plain mutable bean: float scores and counts, a nested
 * word-use object, the recognized text and a request id, each with its own getter and setter.
 * Nothing is computed, checked or defaulted here beyond Java's field defaults, so callers own
 * every range and meaning.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.entity;

public class AIEvaluationScoreEntity {
    //    "LogicProbability": 1.2345,
    private float LogicProbability;
    //"ContentProbability": 1.2345,
    private float ContentProbability;
    //"WordUse": {object}
    private AIWordUseEntity WordUse;
    //    "AsrResult":"Hello, welcome to Beijing"
    private String AsrResult;
    //        "FileLen": 10.45,
    private float FileLen;
    //        "TotalCharNum": 100,
    private float TotalCharNum;
    //        "VoiceLen": 12.34,
    private float VoiceLen;
    //        "InterrogativeNum":10,
    private float InterrogativeNum;
    //        "FluentProbability": 1.2345,
    private float FluentProbability;
    //        "SpeedByVoice": 19.12
    private float SpeedByVoice;
    //        "EmotionProbability": 1.2345
    private float EmotionProbability;
    /**
     * Unlike the fields above it has no sample key beside it, and nothing in this class derives it
     * from WordUse; it holds only what a caller sets.
     */
    private float WordUseScore;
    /**
     * The only field whose name starts lowercase, so its setter assigns through this. while the
     * others assign the bare field name.
     */
    private String requestId;


    /**
     * Primitive float fields read 0.0f until set, so an unset score cannot be told apart from a
     * real zero.
     */
    public float getLogicProbability() {
        return LogicProbability;
    }

    public void setLogicProbability(float logicProbability) {
        LogicProbability = logicProbability;
    }

    public float getContentProbability() {
        return ContentProbability;
    }

    public void setContentProbability(float contentProbability) {
        ContentProbability = contentProbability;
    }

    /**
     * Returns null until setWordUse has been called, since object fields default to null.
     */
    public AIWordUseEntity getWordUse() {
        return WordUse;
    }

    public void setWordUse(AIWordUseEntity wordUse) {
        WordUse = wordUse;
    }

    public String getAsrResult() {
        return AsrResult;
    }

    public void setAsrResult(String asrResult) {
        AsrResult = asrResult;
    }

    public float getFileLen() {
        return FileLen;
    }

    public void setFileLen(float fileLen) {
        FileLen = fileLen;
    }

    /**
     * The sample value is a whole number but the field is a float, so a stored 100 comes back as
     * 100.0f.
     */
    public float getTotalCharNum() {
        return TotalCharNum;
    }

    public void setTotalCharNum(float totalCharNum) {
        TotalCharNum = totalCharNum;
    }

    public float getVoiceLen() {
        return VoiceLen;
    }

    public void setVoiceLen(float voiceLen) {
        VoiceLen = voiceLen;
    }

    /**
     * Also a count kept as a float; 10 is returned as 10.0f.
     */
    public float getInterrogativeNum() {
        return InterrogativeNum;
    }

    public void setInterrogativeNum(float interrogativeNum) {
        InterrogativeNum = interrogativeNum;
    }

    public float getFluentProbability() {
        return FluentProbability;
    }

    public void setFluentProbability(float fluentProbability) {
        FluentProbability = fluentProbability;
    }

    /**
     * Returned exactly as stored; no speed is computed from VoiceLen or TotalCharNum here.
     */
    public float getSpeedByVoice() {
        return SpeedByVoice;
    }

    public void setSpeedByVoice(float speedByVoice) {
        SpeedByVoice = speedByVoice;
    }

    public float getEmotionProbability() {
        return EmotionProbability;
    }

    public void setEmotionProbability(float emotionProbability) {
        EmotionProbability = emotionProbability;
    }

    public float getWordUseScore() {
        return WordUseScore;
    }

    public void setWordUseScore(float wordUseScore) {
        WordUseScore = wordUseScore;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

}
