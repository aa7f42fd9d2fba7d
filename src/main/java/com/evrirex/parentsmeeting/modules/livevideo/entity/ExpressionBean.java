package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class ExpressionBean {
    private String emotions;
    private String hotwords;

    public String getEmotions() {
        return emotions;
    }

    public String getHotwords() {
        return hotwords;
    }
}
