package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity;

/**
 * The evaluation the speech web socket sends for a recording: the probabilities (0..1, -1 when not
 * evaluated) of each part of the score.
 */
public class AIEvaluationEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private float fluentProbability;
        private float emotionProbability;
        private float contentProbability;
        private float wordUseScore;
        private float logicProbability;

        public float getFluentProbability() {
            return fluentProbability;
        }

        public float getEmotionProbability() {
            return emotionProbability;
        }

        public float getContentProbability() {
            return contentProbability;
        }

        public float getWordUseScore() {
            return wordUseScore;
        }

        public float getLogicProbability() {
            return logicProbability;
        }
    }
}
