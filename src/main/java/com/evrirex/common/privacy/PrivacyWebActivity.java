/*
 * Hosts a full-screen WebView that loads the page named by the EXTRA_URL intent extra, and falls
 * back to the local privacy page when that extra is missing or empty. Back first walks the
 * WebView's own history before leaving the activity. The WebView is destroyed together with the
 * activity.
 */
package com.evrirex.common.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a privacy or agreement page (usually a local asset page when offline) given by the
 * "url" extra.
 */
public class PrivacyWebActivity extends Activity {

    public static final String EXTRA_URL = "url";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // Scripts stay off while file access stays on, so file-scheme pages can still load.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setAllowFileAccess(true);
        setContentView(webView);
        // A null intent and an absent extra both end up as null here and take the fallback below.
        String url = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            url = XesPrivacyConfig.XES_PRIVACY_LOCAL_HTML;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            // Clearing the field makes the null checks skip a destroyed view.
            webView = null;
        }
        super.onDestroy();
    }
}
