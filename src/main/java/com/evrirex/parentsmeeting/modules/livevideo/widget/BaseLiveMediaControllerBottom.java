package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class BaseLiveMediaControllerBottom {
    public String mContext;
    public int pattern;
    private com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController controller;
    private boolean screenMediaProjectionType;
    private int visibility;
    private String paddingBottom;
    private String context;

    public void onChildViewClick(android.view.View p0) {
    }

    public com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController getController() {
        return controller;
    }

    public void onHide() {
    }

    public void addView(android.view.View p0) {
    }

    public String findViewById(int p0) {
        return null;
    }

    public void setScreenMediaProjectionType(boolean p0) {
        this.screenMediaProjectionType = p0;
    }

    public void setVisibility(int p0) {
        this.visibility = p0;
    }

    public String getPaddingBottom() {
        return paddingBottom;
    }

    public void onDestroy() {
    }

    public String getContext() {
        return context;
    }

    public static interface RegMediaChildViewClick {

        String regMediaViewClick(com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom.MediaChildViewClick p0);
    }

    public static class MediaChildViewClick {

        public void onMediaViewClick(android.view.View p0) {
        }
    }
}
