// Stand-in for WebViewCache: CacheWebView (not served). The public package's cache settings.
package ren.yale.android.cachewebviewlib;

/** Cache settings of a {@link CacheWebView}. */
public class WebViewCache extends ren.yale.android.publiccachewebviewlib.WebViewCache {
}
