package com.evrirex.parentsmeeting.modules.livebusiness.plugin.userbehaviorportrait.entity;

/**
 * ViewNode: one child of the live root as the screen log lists it (its class, visibility and
 * place on screen).
 */
public class ViewNode {
    private String name;
    private int visibility;
    private int left;
    private int right;
    private int top;
    private int bottom;

    public ViewNode(String name, int visibility, int left, int right, int top, int bottom) {
        this.name = name;
        this.visibility = visibility;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public String getName() {
        return name;
    }

    public int getVisibility() {
        return visibility;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }
}
