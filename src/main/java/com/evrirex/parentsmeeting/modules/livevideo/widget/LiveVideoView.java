package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class LiveVideoView {
    public int mVideoHeight;
    private int visibility;
    private String holder;
    private com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView.VideoLayoutInter videoLayoutInter;
    private String context;
    private String layoutParams;
    private android.view.ViewParent parent;
    private int width;
    private android.view.ViewGroup.LayoutParams layoutParamsValue;

    public LiveVideoView(String p0) {
        this.holder = p0;
    }

    public void setVisibility(int p0) {
        this.visibility = p0;
    }

    public String getHolder() {
        return holder;
    }

    public void setVideoLayoutInter(com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView.VideoLayoutInter p0) {
        this.videoLayoutInter = p0;
    }

    public String getContext() {
        return context;
    }

    public String getLayoutParams() {
        return layoutParams;
    }

    public void requestLayout() {
    }

    public android.view.ViewParent getParent() {
        return parent;
    }

    public String postDelayed(java.lang.Runnable p0, long p1) {
        return null;
    }

    public void initialize(android.content.Context p0, com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.bll.VideoPluginBll p1, boolean p2) {
    }

    public String postDelayed(java.lang.Runnable p0, int p1) {
        return null;
    }

    public void setVideoLayoutF(int p0, float p1, int p2, int p3, float p4) {
    }

    public void setVideoLayout(int p0, int p1, int p2, int p3, float p4) {
    }

    public int getWidth() {
        return width;
    }

    public void setLayoutParams(android.view.ViewGroup.LayoutParams p0) {
        this.layoutParamsValue = p0;
    }

    public static interface VideoLayoutInter {

        boolean setVideoLayout(int p0, float p1, int p2, int p3, float p4);
    }
}
