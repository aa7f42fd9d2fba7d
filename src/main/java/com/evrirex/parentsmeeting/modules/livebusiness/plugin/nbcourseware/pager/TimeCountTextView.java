package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.pager;

/**
 * TimeCountTextView
 */
public class TimeCountTextView {
    private java.lang.String timePrefixStr;
    private java.lang.Object currentTime;
    private int visibility;

    public java.lang.Object start() {
        return null;
    }

    public void setTimePrefixStr(java.lang.String arg0) {
        this.timePrefixStr = arg0;
    }

    public void stop() {
    }

    public java.lang.Object getCurrentTime() {
        return currentTime;
    }

    public void setVisibility(int arg0) {
        this.visibility = arg0;
    }
}
