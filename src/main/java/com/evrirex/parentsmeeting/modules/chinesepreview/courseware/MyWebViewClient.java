package com.evrirex.parentsmeeting.modules.chinesepreview.courseware;

import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Web view client of the courseware: keeps navigation inside the web view and funnels every kind
 * of load failure into {@link #onReceivedHttpError(WebView, String, int, String)}, which subclasses
 * override to show their error state.
 */
public class MyWebViewClient extends WebViewClient {

    protected static final String TAG = "ExamWebViewClient";

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        Log.d(TAG, "onPageStarted: url = " + url);
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        Log.d(TAG, "onPageFinished: url = " + url);
        super.onPageFinished(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        webView.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        onReceivedHttpError(webView, failingUrl, errorCode, description);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(webView, request, error);
        if (request != null && request.isForMainFrame() && error != null) {
            onReceivedHttpError(webView, "" + request.getUrl(), error.getErrorCode(), "" + error.getDescription());
        }
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse response) {
        super.onReceivedHttpError(webView, request, response);
        if (request != null && request.isForMainFrame() && response != null) {
            onReceivedHttpError(webView, "" + request.getUrl(), response.getStatusCode(), response.getReasonPhrase());
        }
    }

    /** A load failed with the given HTTP status (or web view error code). Logs it by default. */
    protected void onReceivedHttpError(WebView webView, String url, int code, String description) {
        Log.w(TAG, "http error url=" + url + " code=" + code + " " + description);
    }
}
