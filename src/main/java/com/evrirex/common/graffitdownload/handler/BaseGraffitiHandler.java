package com.evrirex.common.graffitdownload.handler;

import com.evrirex.common.graffitdownload.bean.GraffitiRequestBean;
import com.evrirex.common.graffitdownload.core.CallBack;
import com.evrirex.common.graffitdownload.core.GraffitiLog;

/**
 * Chains a stage to the next one and carries the cancel flag.
 */
public abstract class BaseGraffitiHandler implements IHandler {

    protected final GraffitiRequestBean mRequestBean;
    private final IHandler mNext;
    protected volatile boolean mCanceled;

    protected BaseGraffitiHandler(GraffitiRequestBean requestBean, IHandler next) {
        mRequestBean = requestBean;
        mNext = next;
    }

    @Override
    public void start(CallBack callBack) {
        if (mCanceled) {
            return;
        }
        GraffitiLog.v(getClass().getSimpleName() + " start " + mRequestBean);
        handle(callBack);
    }

    /** Does the stage's work; ends with {@link #next} or {@link #fail}. */
    protected abstract void handle(CallBack callBack);

    /** Starts the next stage, or reports success after the last one. */
    protected void next(CallBack callBack) {
        if (mCanceled) {
            return;
        }
        if (mNext != null) {
            mNext.start(callBack);
        } else if (callBack != null) {
            callBack.onSuccess();
        }
    }

    protected void fail(CallBack callBack, String msg) {
        GraffitiLog.v(getClass().getSimpleName() + " fail: " + msg);
        if (!mCanceled && callBack != null) {
            callBack.onFail(msg);
        }
    }

    @Override
    public void cancel() {
        mCanceled = true;
        onCancel();
        if (mNext != null) {
            mNext.cancel();
        }
    }

    /** Stops the stage's own running work. */
    protected void onCancel() {
    }
}
