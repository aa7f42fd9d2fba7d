/*
 * Sits between the X5 WebView and its callback client. Intercept and touch events go to the client
 * only when the consumer reports that the point lies in a web region. Dispatch and scroll calls
 * are forwarded unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.sdk.WebViewCallbackClient;

/**
 * @ClassName X5WebViewClientExtension
 * 事件拦截扩展
 */
public class X5WebViewClientExtension extends ProxyWebViewClientExtension {

    private WebViewCallbackClient mCallbackClient;
    /**
     * Must be non-null, since both touch methods query it before anything else.
     */
    private TouchEventConsumeListener mConsumeEventListener;

    public X5WebViewClientExtension(WebViewCallbackClient webViewCallbackClient, TouchEventConsumeListener x5TouchEventConsumer) {
        mCallbackClient = webViewCallbackClient;
        mConsumeEventListener = x5TouchEventConsumer;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent, View view) {
        // Outside every region the client is not called and false is returned, so the event is not
        // handled here.
        if (mConsumeEventListener.consumeEvent(motionEvent)) {
            return mCallbackClient.onInterceptTouchEvent(motionEvent, view);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent, View view) {
        if (mConsumeEventListener.consumeEvent(motionEvent)) {
            return mCallbackClient.onTouchEvent(motionEvent, view);
        }
        return false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent, View view) {
        // Dispatch is not filtered by region, unlike the intercept and touch methods above.
        return mCallbackClient.dispatchTouchEvent(motionEvent, view);
    }

    @Override
    public boolean overScrollBy(int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7, boolean b, View view) {
        // This and the scroll callbacks below pass their arguments to the client unchanged.
        return mCallbackClient.overScrollBy(i, i1, i2, i3, i4, i5, i6, i7, b, view);
    }

    @Override
    public void onScrollChanged(int i, int i1, int i2, int i3, View view) {
        mCallbackClient.onScrollChanged(i, i1, i2, i3, view);
    }

    @Override
    public void onOverScrolled(int i, int i1, boolean b, boolean b1, View view) {
        mCallbackClient.onOverScrolled(i, i1, b, b1, view);
    }

    @Override
    public void computeScroll(View view) {
        mCallbackClient.computeScroll(view);
    }
}
