package com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback;

/** A {@link FloatingCallBack} whose events do nothing unless overridden. */
public abstract class FloatingCallBackAdapter implements FloatingCallBack {

    @Override
    public void show() {
    }

    @Override
    public void dismiss() {
    }
}
