/*
 * Wraps the WebView's callback client so that intercept and touch events reach it only where
 * TouchEventConsumeListener claims the point. Dispatch and every scroll callback are forwarded
 * unchanged to the same client. The listener is asked first on each filtered event, so its current
 * regions decide the result.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.x5;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.sdk.WebViewCallbackClient;

public class X5WebViewClientExtension extends ProxyWebViewClientExtension {
    private final WebViewCallbackClient mCallbackClient;
    private final TouchEventConsumeListener mConsumeEventListener;

    public X5WebViewClientExtension(WebViewCallbackClient webViewCallbackClient, TouchEventConsumeListener touchEventConsumeListener) {
        mCallbackClient = webViewCallbackClient;
        mConsumeEventListener = touchEventConsumeListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event, View view) {
        // The && short-circuits. When the point lies outside every claimed region, this returns
        // false without calling the client at all; inside a region, the client's own answer is
        // returned.
        return mConsumeEventListener.consumeEvent(event) && mCallbackClient.onInterceptTouchEvent(event, view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, View view) {
        // Same filtering as interception: the client's touch handling runs only for points the
        // listener claims, and false is returned otherwise.
        return mConsumeEventListener.consumeEvent(event) && mCallbackClient.onTouchEvent(event, view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event, View view) {

        // Dispatch is not filtered, so the client sees every event here, including those the
        // intercept and touch paths skip.
        return mCallbackClient.dispatchTouchEvent(event, view);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                                int scrollY, int scrollRangeX, int scrollRangeY,
                                int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
        // Scroll callbacks pass straight through, with their arguments in the same order.
        return mCallbackClient.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent, view);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
        mCallbackClient.onScrollChanged(l, t, oldl, oldt, view);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
        mCallbackClient.onOverScrolled(scrollX, scrollY, clampedX, clampedY, view);
    }

    @Override
    public void computeScroll(View view) {
        mCallbackClient.computeScroll(view);
    }
}
