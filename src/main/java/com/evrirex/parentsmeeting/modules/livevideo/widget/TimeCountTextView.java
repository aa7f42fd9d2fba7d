package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class TimeCountTextView {
    private String timePrefixStr;
    private int currentTime;
    private int visibility;

    public void setTimePrefixStr(String p0) {
        this.timePrefixStr = p0;
    }

    public void stop() {
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setVisibility(int p0) {
        this.visibility = p0;
    }

    public void start() {
    }
}
