package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

// @gen
public class OratorSingleBtTipAlertDialog {
    private float contentLineSpace;
    private String contentColor;
    private int tvContentSize;
    private String content;

    public float getContentLineSpace() {
        return contentLineSpace;
    }

    public void setContentLineSpace(float contentLineSpace) {
        this.contentLineSpace = contentLineSpace;
    }

    public String getContentColor() {
        return contentColor;
    }

    public void setContentColor(String contentColor) {
        this.contentColor = contentColor;
    }

    public int getTvContentSize() {
        return tvContentSize;
    }

    public void setTvContentSize(int tvContentSize) {
        this.tvContentSize = tvContentSize;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
