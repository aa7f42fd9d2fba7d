package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

// @gen
public class OratorDownloadDialog {
    private <anonymous OnClickListener> onCancelClick;

    public <anonymous OnClickListener> getOnCancelClick() {
        return onCancelClick;
    }

    public void setOnCancelClick(<anonymous OnClickListener> onCancelClick) {
        this.onCancelClick = onCancelClick;
    }
}
