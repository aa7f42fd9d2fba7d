// Stand-in for TalHybridX5Client: the maker's hybrid web SDK (not served).
package com.garrora.evrirex.hybrid.api.web;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/** Attaches the app's WebViewClient to an X5 web view. */
public final class TalHybridX5Client {
    private TalHybridX5Client() {
    }

    public static void attachWebView(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }
}
