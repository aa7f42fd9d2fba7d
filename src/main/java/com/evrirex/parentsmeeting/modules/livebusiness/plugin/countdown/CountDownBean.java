/*
 * Countdown data fixed at construction: start time, end time, duration and type. An optional
 * SparseArray of positions is keyed by an int and set afterwards.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown;

/**
 * CountDownBean
 */
public class CountDownBean {
    private int endTime;
    private int startTime;
    private int duration;
    private String type;
    /**
     * Null until setChangePositions is called, so getChangePositions can return null.
     */
    private android.util.SparseArray<android.graphics.PointF> changePositions;

    /**
     * The constructor takes startTime before endTime, which is the reverse of the field order.
     * Swapping the two ints at a call site would not be caught by the compiler.
     */
    public CountDownBean(int startTime, int endTime, int duration, String type) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.type = type;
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

    public String getType() {
        return type;
    }

    public android.util.SparseArray<android.graphics.PointF> getChangePositions() {
        return changePositions;
    }

    public void setChangePositions(android.util.SparseArray<android.graphics.PointF> changePositions) {
        this.changePositions = changePositions;
    }
}
