/*
 * An Android Handler that holds its Context through a WeakReference, so queued messages do not
 * keep the Context alive. getWeak returns the Context, or null once it has been collected, and
 * handleMessage does nothing in either case.
 */
package com.evrirex.common.acc.data.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    private WeakReference<Context> mWeak;

    public WeakHandler(Context context) {
        super();
        mWeak = new WeakReference<>(context);
    }

    public WeakHandler(Context context, Callback callback) {
        super(callback);
        mWeak = new WeakReference<Context>(context);
    }

    protected Context getWeak() {
        if (mWeak == null) {
            return null;
        }
        return mWeak.get();
    }

    @Override
    public void handleMessage(Message msg) {
        if (getWeak() == null) {
            return;
        }
    }
}
