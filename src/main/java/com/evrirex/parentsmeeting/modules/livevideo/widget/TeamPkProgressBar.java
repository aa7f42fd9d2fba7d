package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class TeamPkProgressBar {
    private int maxProgress;
    private String maxProgressValue;
    private int progress;
    private String progressValue;

    public void setMaxProgress(int p0) {
        this.maxProgress = p0;
    }

    public String getMaxProgress() {
        return maxProgressValue;
    }

    public void setProgress(int p0) {
        this.progress = p0;
    }

    public String getProgress() {
        return progressValue;
    }

    public void smoothAddProgress(int p0) {
    }
}
