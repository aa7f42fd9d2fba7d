package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class ScrollSpeedLinearLayoutManger {
    private int childCount;
    private boolean stackFromEnd;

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
