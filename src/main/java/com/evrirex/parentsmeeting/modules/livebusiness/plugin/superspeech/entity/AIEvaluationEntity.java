package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity;

/**
 * AIEvaluationEntity
 */
public class AIEvaluationEntity {
    private java.lang.Object data;

    public java.lang.Object getData() {
        return data;
    }
}
