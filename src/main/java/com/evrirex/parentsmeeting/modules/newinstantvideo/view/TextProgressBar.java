package com.evrirex.parentsmeeting.modules.newinstantvideo.view;

// @gen
public class TextProgressBar {
    private int textSize;

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
