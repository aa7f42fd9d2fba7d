// Stand-in for CacheWebView: CacheWebView (not served). The same web view as the public-package one.
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.util.AttributeSet;

/** An X5 WebView whose cache strategy maps onto the WebSettings cache mode. */
public class CacheWebView extends ren.yale.android.publiccachewebviewlib.CacheWebView {

    public CacheWebView(Context context) {
        super(context);
    }

    public CacheWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
