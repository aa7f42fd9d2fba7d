package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class TimeCountDowTextView {
    private int timeDuration;
    private String timeSuffix;
    private int visibility;
    private com.evrirex.parentsmeeting.modules.livevideo.widget.TimeCountDowTextView.TimeCountDowListener timeCountDowListener;

    public void setTimeDuration(int p0) {
        this.timeDuration = p0;
    }

    public void setTimeSuffix(String p0) {
        this.timeSuffix = p0;
    }

    public void startCountDow() {
    }

    public void setVisibility(int p0) {
        this.visibility = p0;
    }

    public void setTimeCountDowListener(com.evrirex.parentsmeeting.modules.livevideo.widget.TimeCountDowTextView.TimeCountDowListener p0) {
        this.timeCountDowListener = p0;
    }

    public static class TimeCountDowListener {
    }
}
