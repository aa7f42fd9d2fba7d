// Stand-in for CacheWebView: CacheWebView (not served). Built on the served X5 WebView.
package ren.yale.android.publiccachewebviewlib;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/** An X5 WebView whose cache strategy maps onto the WebSettings cache mode. */
public class CacheWebView extends WebView {
    private WebViewCache.CacheStrategy cacheStrategy = WebViewCache.CacheStrategy.NORMAL;

    public CacheWebView(Context context) {
        super(context);
        applyStrategy();
    }

    public CacheWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStrategy();
    }

    public CacheWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStrategy();
    }

    public void setCacheStrategy(WebViewCache.CacheStrategy strategy) {
        this.cacheStrategy = strategy == null ? WebViewCache.CacheStrategy.NORMAL : strategy;
        applyStrategy();
    }

    public WebViewCache.CacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    /**
     * This stub only turns the strategy into a WebSettings cache mode, whereas the library's
     * CacheWebView intercepts resource requests and serves them from its own disk cache.
     */
    private void applyStrategy() {
        WebSettings settings = getSettings();
        if (settings == null) {
            return;
        }
        switch (cacheStrategy) {
            case FORCE:
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                break;
            case NO_CACHE:
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                break;
            default:
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                break;
        }
    }

    /** Clears the page cache, disk files included. */
    public void clearCache() {
        clearCache(true);
    }
}
