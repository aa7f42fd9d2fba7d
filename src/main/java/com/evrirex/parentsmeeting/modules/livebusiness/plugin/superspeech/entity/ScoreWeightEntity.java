/*
 * Read-only holder of five float AI score weights: fluent, emotion, mean, vocab and logic. With no
 * setters or constructor, each field stays 0 until set through reflection.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity;

/**
 * ScoreWeightEntity
 */
public class ScoreWeightEntity {
    private float fluentAiScore;
    private float emotionAiScore;
    private float meanAiScore;
    private float vocabAiScore;
    private float logicAiScore;

    public float getFluentAiScore() {
        return fluentAiScore;
    }

    public float getEmotionAiScore() {
        return emotionAiScore;
    }

    public float getMeanAiScore() {
        return meanAiScore;
    }

    public float getVocabAiScore() {
        return vocabAiScore;
    }

    public float getLogicAiScore() {
        return logicAiScore;
    }
}
