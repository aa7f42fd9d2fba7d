package com.evrirex.parentsmeeting.modules.livevideo.activity;

public class LiveVideoActivityBase {
    public String mLayoutVideo;
    public String mTAG;
    public String logger;
    public com.evrirex.ui.widget.AppTitleBar mTitleBar;
    public com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView videoView;
    public String vPlayer;
    public String mContext;
    public String viewRoot;
    public com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaCtr mMediaController;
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

    public void playNewVideo(android.net.Uri p0, String p1) {
    }

    public void enableAutoSpeedPlay(String p0) {
    }

    public void setmDisplayName(String p0) {
    }
}
