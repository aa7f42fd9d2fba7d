package com.evrirex.parentsmeeting.modules.livevideo.util;

/** A point of an animation path or of a click (view or screen coordinates, and when it was taken). */
public class Point {
    public float x;
    public float y;
    /** When the point was taken ("yyyy-MM-dd HH:mm:ss"), for click logs. */
    public String time;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Point(float x, float y, String time) {
        this(x, y);
        this.time = time;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public String getTime() {
        return time;
    }
}
