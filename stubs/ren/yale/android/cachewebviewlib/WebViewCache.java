// Stand-in for WebViewCache: CacheWebView (not served).
package ren.yale.android.cachewebviewlib;

/** Cache settings of a {@link CacheWebView}. */
public class WebViewCache {
    /** How pages use the cache. */
    public enum CacheStrategy {
        /** Use the cache by the HTTP headers, else the network. */
        NORMAL,
        /** Use the cache whenever it holds the page. */
        FORCE,
        /** Always load from the network. */
        NO_CACHE
    }
}
