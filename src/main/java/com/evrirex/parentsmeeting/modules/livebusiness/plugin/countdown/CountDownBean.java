package com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown;

/**
 * CountDownBean
 */
public class CountDownBean {
    private int endTime;
    private int startTime;
    private int duration;
    private boolean type;
    private android.util.SparseArray<android.graphics.PointF> changePositions;

    public CountDownBean(int arg0, int arg1, int arg2, java.lang.String arg3) {
    }

    public int getEndTime() {
        return endTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getDuration() {
        return duration;
    }

    public boolean getType() {
        return type;
    }

    public android.util.SparseArray<android.graphics.PointF> getChangePositions() {
        return changePositions;
    }

    public void setChangePositions(android.util.SparseArray<android.graphics.PointF> arg0) {
        this.changePositions = arg0;
    }
}
