package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

// @gen
public class OratorRecordTipDialog {
    private String isActive;
    private String title;
    private String extendSubtitle;

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtendSubtitle() {
        return extendSubtitle;
    }

    public void setExtendSubtitle(String extendSubtitle) {
        this.extendSubtitle = extendSubtitle;
    }
}
