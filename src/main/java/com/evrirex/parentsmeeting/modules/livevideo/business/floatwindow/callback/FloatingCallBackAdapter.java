package com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback;

/**
 * A {@link FloatingCallBack} that does nothing on either event, for callers that override only the
 * events they need (calling super first).
 */
public class FloatingCallBackAdapter implements FloatingCallBack {

    @Override
    public void show() {
    }

    @Override
    public void dismiss() {
    }
}
