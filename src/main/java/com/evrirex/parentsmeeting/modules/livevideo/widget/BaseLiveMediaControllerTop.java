package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class BaseLiveMediaControllerTop {
    public String mContext;
    public String mSystemInfoLayout;
    public String tvFileName;
    public String mBack;
    public String mAllView;
    public String mAllViewClickListener;
    public String vTitleRight;
    public android.widget.RelativeLayout super;
    private com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop.StateChangeListener stateChangeListener;

    public void onHide() {
    }

    public String post(java.lang.Runnable p0) {
        return null;
    }

    public void show() {
    }

    public void setStateChangeListener(com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop.StateChangeListener p0) {
        this.stateChangeListener = p0;
    }

    public static class StateChangeListener {
    }
}
