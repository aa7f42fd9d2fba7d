package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class BaseLiveMediaControllerTop {
    public String mContext;
    public String mSystemInfoLayout;
    public String tvFileName;
    public String mBack;
    public String mAllView;
    public String mAllViewClickListener;
    public String vTitleRight;
    public String super;

    public void onHide() {
    }

    public String post(java.lang.Runnable p0) {
        return null;
    }

    public void show() {
    }

    public static class StateChangeListener {
    }
}
