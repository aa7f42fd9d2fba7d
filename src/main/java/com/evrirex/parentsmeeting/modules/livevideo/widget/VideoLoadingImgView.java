package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class VideoLoadingImgView {
    private android.view.ViewGroup.LayoutParams layoutParams;
    private int visibility;

    public void setLayoutParams(android.view.ViewGroup.LayoutParams p0) {
        this.layoutParams = p0;
    }

    public void setVisibility(int p0) {
        this.visibility = p0;
    }
}
