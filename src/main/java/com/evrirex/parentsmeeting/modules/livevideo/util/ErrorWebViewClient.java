package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.util.Log;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * An X5 web view client that logs the page's errors under the caller's tag. HTTP errors of the
 * main page also come to {@link #onReceivedHttpError(WebView, String, int, String)}, which
 * subclasses override.
 */
public class ErrorWebViewClient extends WebViewClient {
    private final String logTag;

    public ErrorWebViewClient(String tag) {
        this.logTag = tag == null ? "ErrorWebViewClient" : tag;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.e(logTag, "onReceivedError: code=" + errorCode + ", " + description + ", url=" + failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Log.e(logTag, "onReceivedError: url=" + (request == null ? "" : request.getUrl())
                + ", " + (error == null ? "" : error.getErrorCode() + " " + error.getDescription()));
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (request != null && request.isForMainFrame() && errorResponse != null) {
            onReceivedHttpError(view, String.valueOf(request.getUrl()), errorResponse.getStatusCode(),
                    errorResponse.getReasonPhrase());
        }
    }

    /** An HTTP error status of the main page. */
    public void onReceivedHttpError(WebView view, String url, int statusCode, String description) {
        Log.e(logTag, "onReceivedHttpError: " + statusCode + " " + description + ", url=" + url);
    }
}
