package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class ScrollSpeedLinearLayoutManger {
    private int childCount;
    private boolean stackFromEnd;

    public ScrollSpeedLinearLayoutManger(String p0, int p1, boolean p2) {
        this.childCount = p1;
        this.stackFromEnd = p2;
    }

    public int getChildCount() {
        return childCount;
    }

    public boolean getStackFromEnd() {
        return stackFromEnd;
    }

    public void setStackFromEnd(boolean p0) {
        this.stackFromEnd = p0;
    }
}
