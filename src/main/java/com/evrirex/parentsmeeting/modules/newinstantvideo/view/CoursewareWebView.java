package com.evrirex.parentsmeeting.modules.newinstantvideo.view;

import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.RoundRectOutlineProvider;

// @gen
public class CoursewareWebView {
    private int backgroundColor;
    private RoundRectOutlineProvider outlineProvider;
    private boolean clipToOutline;
    private <anonymous XesWebChromeClient> webChromeClient;
    private <anonymous XesWebViewClient> webViewClient;
    private String x5WebViewExtension;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public RoundRectOutlineProvider getOutlineProvider() {
        return outlineProvider;
    }

    public void setOutlineProvider(RoundRectOutlineProvider outlineProvider) {
        this.outlineProvider = outlineProvider;
    }

    public boolean getClipToOutline() {
        return clipToOutline;
    }

    public void setClipToOutline(boolean clipToOutline) {
        this.clipToOutline = clipToOutline;
    }

    public <anonymous XesWebChromeClient> getWebChromeClient() {
        return webChromeClient;
    }

    public void setWebChromeClient(<anonymous XesWebChromeClient> webChromeClient) {
        this.webChromeClient = webChromeClient;
    }

    public <anonymous XesWebViewClient> getWebViewClient() {
        return webViewClient;
    }

    public void setWebViewClient(<anonymous XesWebViewClient> webViewClient) {
        this.webViewClient = webViewClient;
    }

    public String getX5WebViewExtension() {
        return x5WebViewExtension;
    }

    public void setX5WebViewExtension(String x5WebViewExtension) {
        this.x5WebViewExtension = x5WebViewExtension;
    }
}
