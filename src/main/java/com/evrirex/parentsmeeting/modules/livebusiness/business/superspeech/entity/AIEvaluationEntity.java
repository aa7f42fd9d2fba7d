package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.entity;

/** The speech recognition web socket's answer: the evaluation of the recording. */
public class AIEvaluationEntity {
    public AIEvaluationScoreEntity data;

    public AIEvaluationScoreEntity getData() {
        return data;
    }
}
