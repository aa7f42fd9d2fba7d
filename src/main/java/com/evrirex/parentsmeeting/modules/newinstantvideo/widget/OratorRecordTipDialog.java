package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

// @gen
public class OratorRecordTipDialog {
    private String isActive;

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }
}
