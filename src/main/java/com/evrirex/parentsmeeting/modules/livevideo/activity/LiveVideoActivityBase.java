package com.evrirex.parentsmeeting.modules.livevideo.activity;

public class LiveVideoActivityBase {
    public String mLayoutVideo;
    public String mTAG;
    public String logger;
    public com.evrirex.ui.widget.AppTitleBar mTitleBar;
    public String videoView;
    public String vPlayer;
    public String mContext;
    public String viewRoot;
    public String mMediaController;
    private String window;
    private String resources;
    private android.content.Intent intent;
    private boolean autoOrientation;
    private boolean initialized;
    private boolean finishing;
    private String currentFocus;

    public String getWindow() {
        return window;
    }

    public String getResources() {
        return resources;
    }

    public android.content.Intent getIntent() {
        return intent;
    }

    public void setAutoOrientation(boolean p0) {
        this.autoOrientation = p0;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String findViewById(int p0) {
        return null;
    }

    public boolean isFinishing() {
        return finishing;
    }

    public void finish() {
    }

    public String getCurrentFocus() {
        return currentFocus;
    }
}
