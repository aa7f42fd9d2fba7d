/*
 * A mutable holder of a view's x, y, width and height as ints. The no-arg constructor leaves all
 * four at 0 until set, and nothing checks that the sizes are positive.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.entity;

/**
 * Position and size on screen of a view that animations fly to (gold, energy...).
 */
public class AnchorViewInfo {
    private int x;
    private int y;
    private int width;
    private int height;

    public AnchorViewInfo() {
    }

    public AnchorViewInfo(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        // For example, new AnchorViewInfo(10, 20, 30, 40) prints as AnchorViewInfo{x=10, y=20,
        // width=30, height=40}.
        return "AnchorViewInfo{x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + '}';
    }
}
