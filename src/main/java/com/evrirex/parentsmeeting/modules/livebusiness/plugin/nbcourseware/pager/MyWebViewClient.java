package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.pager;

/**
 * MyWebViewClient
 */
public class MyWebViewClient {

    public void onPageFinished(com.tencent.smtt.sdk.WebView view, java.lang.String url) {
    }

    public com.tencent.smtt.export.external.interfaces.WebResourceResponse shouldInterceptRequest(com.tencent.smtt.sdk.WebView webView, com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
        return null;
    }
}
