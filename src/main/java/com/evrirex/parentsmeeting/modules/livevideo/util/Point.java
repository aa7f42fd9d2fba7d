package com.evrirex.parentsmeeting.modules.livevideo.util;

/** A point of an animation path (view coordinates). */
public class Point {
    public float x;
    public float y;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
