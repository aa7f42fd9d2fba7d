package com.evrirex.parentsmeeting.modules.livevideo.page;

public class LiveBasePager {
    protected android.content.Context mContext;
    protected android.os.Handler mainHandler;
    protected android.view.View mView;
    protected com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile mLogtf;
    protected com.evrirex.lib.log.logger.Logger logger;
    protected com.evrirex.common.sharedata.ShareDataManager mShareDataManager;
    protected com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager.OnPagerClose onPagerClose;
    protected com.evrirex.ui.dialog.ConfirmAlertDialog confirmAlertDialog;
    private String liveAndBackDebug;
    private android.view.View rootView;
    private boolean attach;

    public LiveBasePager() {
    }

    public LiveBasePager(android.content.Context p0) {
        this.mContext = p0;
    }

    public LiveBasePager(android.content.Context p0, boolean p1) {
        this.mContext = p0;
        this.attach = p1;
    }

    public LiveBasePager(android.content.Context p0, Object p1, boolean p2) {
        this.mContext = p0;
        this.attach = p2;
    }

    public String getLiveAndBackDebug() {
        return liveAndBackDebug;
    }

    public android.view.View getRootView() {
        return rootView;
    }

    public void postDelayed(java.lang.Runnable p0, int p1) {
    }

    public void umsAgentDebugSys(String p0, java.util.Map<String,String> p1) {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(android.content.res.Configuration p0) {
    }

    public void removeOverMsg(long p0) {
    }

    public void removeAllMsg() {
    }

    public void post(java.lang.Runnable p0) {
    }

    public void removeCallbacks(java.lang.Runnable p0) {
    }

    public void setOnPagerClose(com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager.OnPagerClose p0) {
        this.onPagerClose = p0;
    }

    public void showToast(String p0) {
    }

    public void initData() {
    }

    public void initListener() {
    }

    public void onPause() {
    }

    public boolean isAttach() {
        return attach;
    }

    public static interface OnPagerClose {

        void onClose(com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager p0);

        Object getCurrent();
    }
}
