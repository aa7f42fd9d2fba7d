package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.widget;

public class ProgressView {
    public int progress;

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
