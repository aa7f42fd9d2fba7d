package com.evrirex.parentsmeeting.modules.livevideo.page;

public class BaseWebviewX5Pager {
    public String mContext;
    public String wvSubjectWeb;
    public String errorView;
    public android.widget.RelativeLayout super;
    private com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack livePagerBack;
    private String errorTip;
    private String loadTip;
    private String class;

    public BaseWebviewX5Pager(android.content.Context p0) {
    }

    public void initWebView() {
    }

    public void setLivePagerBack(com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack p0) {
        this.livePagerBack = p0;
    }

    public void loadUrl(String p0) {
    }

    public void hideLoadingView() {
    }

    public void onDestroy() {
    }

    public void setErrorTip(String p0) {
        this.errorTip = p0;
    }

    public void setLoadTip(String p0) {
        this.loadTip = p0;
    }

    public static class MyWebChromeClient {
    }
}
