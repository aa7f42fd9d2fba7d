package com.evrirex.lib.corebrowser.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The app's web view (X5 core) with JavaScript, DOM storage and wide viewport enabled, and a
 * listener for the vertical scroll position of the page.
 */
public class XesWebView extends WebView {

    public interface OnScrollListener {
        /** @param h the page's vertical scroll offset in px */
        void scrollHeight(int h);
    }

    private OnScrollListener onScrollListener;

    public XesWebView(Context context) {
        super(context);
        init();
    }

    public XesWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XesWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        }
        View inner = getView();
        if (inner != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            inner.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    OnScrollListener l = onScrollListener;
                    if (l != null) l.scrollHeight(scrollY);
                }
            });
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }
}
