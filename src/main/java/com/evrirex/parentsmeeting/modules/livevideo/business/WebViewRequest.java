package com.evrirex.parentsmeeting.modules.livevideo.business;

/** The room's shared web view, asked for and given back by a courseware; the room registers it in ProxUtil. */
public interface WebViewRequest {

    void releaseWebView();

    void requestWebView();
}
