/*
 * Implements the X5 web view callback interface for a CacheWebView. The web view calls these
 * methods in place of its own overrides, and each forwards to the matching super_ method with the
 * same arguments, so default scrolling and touch dispatch still run. The View parameter of every
 * callback is not read. The web view and the consumer are fixed at construction, and only
 * onTouchEvent adds a rule of its own.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web;

import android.view.MotionEvent;
import android.view.View;

import ren.yale.android.cachewebviewlib.CacheWebView;
import com.tencent.smtt.sdk.WebViewCallbackClient;

/**
 * X5WebViewCallbackClient: hands the X5 web view's callbacks back to the view's own handling, and
 * lets touches reach the page only inside the areas the page reported (X5TouchEventConsumer); a
 * touch elsewhere falls through to the room beneath the transparent page.
 */
public class X5WebViewCallbackClient implements WebViewCallbackClient {
    private final CacheWebView mWebView;
    private final X5TouchEventConsumer mConsumer;

    public X5WebViewCallbackClient(CacheWebView webView, X5TouchEventConsumer consumer) {
        mWebView = webView;
        mConsumer = consumer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, View view) {
        // The consumer is asked first. When it returns false, the web view's own touch handling is
        // skipped and false is returned, so the event is reported as unhandled.
        return mConsumer.consumeEvent(event) && mWebView.super_onTouchEvent(event);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
        return mWebView.super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event, View view) {
        // Dispatch is always forwarded, so the consumer filters only at the onTouchEvent stage.
        return mWebView.super_dispatchTouchEvent(event);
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
        return mWebView.super_onInterceptTouchEvent(event);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
        mWebView.super_onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void invalidate() {
    }
}
