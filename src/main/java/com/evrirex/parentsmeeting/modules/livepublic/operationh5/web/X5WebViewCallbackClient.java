/*
 * Hands the touch events of an X5 web view to a filter before the web view's own handling runs,
 * and passes every scroll and redraw callback straight through to the web view. The filter is the
 * optional TouchEventConsumeListener given at construction. When it declines an event, the touch
 * methods return false, so the page does not handle that touch.
 */
package com.evrirex.parentsmeeting.modules.livepublic.operationh5.web;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewCallbackClient;

/**
 * X5 WebView 的回调客户端：触摸事件先问 {@link TouchEventConsumeListener}，
 * 需要时才交给 WebView 自己的处理（super_ 方法），其余回调直接转给 WebView。
 */
public class X5WebViewCallbackClient implements WebViewCallbackClient {
    private final WebView mWebView;
    private final TouchEventConsumeListener mConsumeListener;

    public X5WebViewCallbackClient(WebView webView, TouchEventConsumeListener consumeListener) {
        this.mWebView = webView;
        this.mConsumeListener = consumeListener;
    }

    /**
     * With no listener every event goes through; otherwise the listener's answer decides alone.
     * Because the touch methods join this with &&, a false here means the web view's own super_
     * handler is not called at all.
     */
    private boolean pass(MotionEvent event) {
        return mConsumeListener == null || mConsumeListener.consumeEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, View view) {
        return pass(event) && mWebView.super_onTouchEvent(event);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                boolean isTouchEvent, View view) {
        // Scroll callbacks skip the listener entirely, so a page can still be scrolled by the web
        // view's own logic even where touches are filtered out.
        return mWebView.super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event, View view) {
        // Dispatch, intercept and onTouch each call pass on their own, so the listener can be
        // asked about the same event more than once as it moves through these stages.
        return pass(event) && mWebView.super_dispatchTouchEvent(event);
    }

    @Override
    public void computeScroll(View view) {
        mWebView.super_computeScroll();
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
        mWebView.super_onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event, View view) {
        return pass(event) && mWebView.super_onInterceptTouchEvent(event);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
        mWebView.super_onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void invalidate() {
        mWebView.invalidate();
    }
}
