package com.evrirex.parentsmeeting.modules.livevideo.util;

public class Point {
    public float x;
    public float y;
    private String yValue;
    private String xValue;

    public Point(int p0, int p1) {
    }

    public Point(float p0, float p1) {
        this.x = p0;
        this.y = p1;
    }

    public Point() {
    }

    public String getY() {
        return yValue;
    }

    public String getX() {
        return xValue;
    }
}
