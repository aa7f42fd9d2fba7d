package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.entity;

public class ScoreWeightEntity {
    public Object emotionAiScore;
    public Object fluentAiScore;
    public Object logicAiScore;
    public Object meanAiScore;
    public Object vocabAiScore;

    public Object getEmotionAiScore() {
        return emotionAiScore;
    }

    public Object getFluentAiScore() {
        return fluentAiScore;
    }

    public Object getLogicAiScore() {
        return logicAiScore;
    }

    public Object getMeanAiScore() {
        return meanAiScore;
    }

    public Object getVocabAiScore() {
        return vocabAiScore;
    }
}
