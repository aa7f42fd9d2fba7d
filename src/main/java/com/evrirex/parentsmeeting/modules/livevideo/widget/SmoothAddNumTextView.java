package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class SmoothAddNumTextView {
    private String text;

    public void setText(String p0) {
        this.text = p0;
    }

    public void smoothAddNum(int p0) {
    }
}
