/*
 * Holds one AI speech evaluation result: several float scores and measurements, a nested
 * vocabulary entity, the speech-to-text output and a request id. Each field is exposed through a
 * plain getter and setter, with no validation and no derived values.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity;

/**
 * AI分数实体类
 */
public class AIEvaluationScoreEntity {

    /**
     * These field names start with a capital letter, unlike requestId. Any tool that maps by field
     * name sees these exact spellings, so renaming a field is not a local change.
     */
    private float LogicProbability;//逻辑概率
    private float ContentProbability;// 内容概率
    /**
     * This is a reference field and defaults to null until setWordUse is called. Callers that
     * dereference getWordUse() need to handle null.
     */
    private AIWordUseEntity WordUse;// 词汇
    private String AsrResult; // 语音转文字内容

    private float FileLen; //语料文件长度
    /**
     * Counts such as this one and InterrogativeNum are stored as float. Whole numbers stay exact
     * only up to 16,777,216 (2^24); for example, 16,777,217 reads back as 16,777,216.
     */
    private float TotalCharNum; //语料的总字符数
    private float VoiceLen; //语音的长度
    private float InterrogativeNum;//反问句和疑问句的个数
    private float FluentProbability;//流利度分数
    private float SpeedByVoice;//语速
    private float EmotionProbability; // 情感积极性分数
    private float WordUseScore;//词汇量分数
    /**
     * Unset float fields read as 0, so a missing score cannot be told apart from a real zero.
     * Unset strings read as null.
     */
    private String requestId;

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
