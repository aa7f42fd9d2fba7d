/*
 * Builds a web view whose resource requests go first to any client set by the caller and then to a
 * WebViewCache owned by this view. Every constructor ends in init, which creates the cache and
 * installs a CacheClient with no inner client, so caching works before any client is set.
 * setWebViewClient then replaces that with a CacheClient wrapping the caller's client.
 * setCacheStrategy and clearCache act on that same cache object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * An X5 web view that serves the static files of its pages from a {@link WebViewCache}: the
 * client set with setWebViewClient is asked first and, when it does not answer a request
 * itself, the cache answers it.
 */
public class CacheWebView extends WebView {
    private WebViewCache webViewCache;

    public CacheWebView(Context context) {
        super(context);
        init(context);
    }

    public CacheWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CacheWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        webViewCache = new WebViewCache(context);
        // Calls super so this installation is not wrapped a second time by the override below.
        super.setWebViewClient(new CacheClient(null));
    }

    public void setCacheStrategy(WebViewCache.CacheStrategy strategy) {
        webViewCache.setCacheStrategy(strategy);
    }

    public WebViewCache getWebViewCache() {
        return webViewCache;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Each call replaces the previous wrapper. Passing null leaves a CacheClient that answers
        // from the cache alone and lets the web view handle navigation.
        super.setWebViewClient(new CacheClient(client));
    }

    /** Clears the web view's own cache and the disk cache. */
    public void clearCache() {
        // The WebView's own clearCache with true covers its disk files, but the file cache is
        // separate and has to be emptied by webViewCache.clear.
        clearCache(true);
        webViewCache.clear();
    }

    /** Passes every call to the client of the user and answers requests from the cache. */
    private class CacheClient extends WebViewClient {
        /**
         * May be null. Only the callbacks overridden here reach it; any other callback runs
         * WebViewClient's own version.
         */
        private final WebViewClient inner;

        CacheClient(WebViewClient inner) {
            this.inner = inner;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The inner client has first say: a non-null response from it is returned as is, and
            // the cache is never consulted. Example: if inner answers null for a GET of a path
            // ending in app.js, the cache looks it up; for a POST of the same address, null is
            // returned and the web view loads it itself.
            WebResourceResponse response = inner == null ? null : inner.shouldInterceptRequest(view, request);
            if (response == null && request != null && request.getUrl() != null
                    && "GET".equalsIgnoreCase(request.getMethod())) {
                response = webViewCache.getResource(request.getUrl().toString());
            }
            return response;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With no inner client this returns false, so the web view loads the address itself.
            return inner != null && inner.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return inner != null && inner.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
            if (inner != null) {
                inner.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (inner != null) {
                inner.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (inner != null) {
                inner.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    com.tencent.smtt.export.external.interfaces.WebResourceError error) {
            if (inner != null) {
                inner.onReceivedError(view, request, error);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (inner != null) {
                inner.onReceivedHttpError(view, request, errorResponse);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, com.tencent.smtt.export.external.interfaces.SslErrorHandler handler,
                                       com.tencent.smtt.export.external.interfaces.SslError error) {
            if (inner != null) {
                inner.onReceivedSslError(view, handler, error);
            } else {
                // Without an inner client, the decision falls to WebViewClient's default handling.
                super.onReceivedSslError(view, handler, error);
            }
        }
    }
}
