package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

// @gen
public class OratorPlayScoreDialog {
    private OnScoreActionCallback scoreActionCallback;

    public OnScoreActionCallback getScoreActionCallback() {
        return scoreActionCallback;
    }

    public void setScoreActionCallback(OnScoreActionCallback scoreActionCallback) {
        this.scoreActionCallback = scoreActionCallback;
    }

    public interface OnScoreActionCallback {
    }
}
