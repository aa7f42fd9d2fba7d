package com.evrirex.parentsmeeting.modules.livevideo.business;

public class BaseLiveMessagePager {
    public String mView;
    public String mContext;
    public android.view.View etMessageContent;
    public int ircState;
    public String getInfo;
    public String pool;
    public String logger;
    public String mainHandler;
    public boolean isRegister;
    public static final String SYSTEM_TIP_STATIC = null;
    private String liveAndBackDebug;

    public BaseLiveMessagePager(android.content.Context p0, boolean p1) {
        this.isRegister = p1;
    }

    public void showExpressionView(boolean p0) {
    }

    public String getLiveAndBackDebug() {
        return liveAndBackDebug;
    }

    public static interface OnMsgUrlClick {
    }
}
