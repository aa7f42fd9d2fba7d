package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

// @gen
public class OratorTipAlertDialog {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
