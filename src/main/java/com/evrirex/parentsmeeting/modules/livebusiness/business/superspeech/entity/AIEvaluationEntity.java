package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.entity;

public class AIEvaluationEntity {
    public Object data;

    public Object getData() {
        return data;
    }
}
