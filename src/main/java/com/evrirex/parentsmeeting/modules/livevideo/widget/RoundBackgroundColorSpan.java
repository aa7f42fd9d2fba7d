package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class RoundBackgroundColorSpan {
    private int paddingRight;

    public RoundBackgroundColorSpan(int p0, int p1, int p2) {
        this.paddingRight = p0;
    }

    public void setPaddingRight(int p0) {
        this.paddingRight = p0;
    }
}
