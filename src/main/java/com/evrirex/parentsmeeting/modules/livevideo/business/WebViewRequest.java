package com.evrirex.parentsmeeting.modules.livevideo.business;

public class WebViewRequest {

    public void releaseWebView() {
    }

    public void requestWebView() {
    }
}
