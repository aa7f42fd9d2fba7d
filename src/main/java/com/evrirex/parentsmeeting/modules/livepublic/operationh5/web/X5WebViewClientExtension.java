/*
 * Hooks the touch and scroll callbacks of an X5 web view and passes them to the
 * WebViewCallbackClient given at construction. Intercept and touch events reach the client only
 * when the TouchEventConsumeListener reports the point inside a tracked area. Otherwise those two
 * return false without calling the client. dispatchTouchEvent and the scroll callbacks are
 * forwarded unchanged, and their results are returned as is.
 */
package com.evrirex.parentsmeeting.modules.livepublic.operationh5.web;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.sdk.WebViewCallbackClient;

public class X5WebViewClientExtension extends ProxyWebViewClientExtension {
    private WebViewCallbackClient mCallbackClient;
    private TouchEventConsumeListener mConsumeEventListener;

    /**
     * Both arguments are used on touch callbacks without a null check, so both must be non-null.
     */
    public X5WebViewClientExtension(WebViewCallbackClient client , TouchEventConsumeListener consumeListener) {
        mCallbackClient = client;
        mConsumeEventListener = consumeListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent, View view) {
        // A true answer from the listener sends the event on, and the client's result is returned;
        // false reports the event as not intercepted.
        boolean needPass = mConsumeEventListener.consumeEvent(motionEvent);
        if(needPass)
            return mCallbackClient.onInterceptTouchEvent(motionEvent, view);
        else return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent, View view) {
        // Same filter as interception: a touch outside every tracked rectangle is reported
        // unhandled and never reaches the client.
        boolean needPass = mConsumeEventListener.consumeEvent(motionEvent);
        if(needPass)
            return mCallbackClient.onTouchEvent(motionEvent, view);
        else return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent, View view) {
        // Dispatch is not filtered, so the client sees every event at this stage even when the
        // later intercept and touch calls are cut off.
        return mCallbackClient.dispatchTouchEvent(motionEvent, view);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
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
