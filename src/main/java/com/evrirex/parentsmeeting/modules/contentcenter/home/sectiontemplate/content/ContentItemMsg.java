package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.content;

// @gen
public class ContentItemMsg {
    private String toast;

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }
}
