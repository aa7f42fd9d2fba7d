package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its owner weakly: once the owner is collected, messages are
 * no longer handled. A null owner means the handler always handles its messages.
 */
public class WeakHandler extends Handler {
    private final WeakReference<Object> ownerRef;
    private final boolean hasOwner;

    public WeakHandler(Object owner) {
        super(Looper.getMainLooper());
        this.ownerRef = new WeakReference<>(owner);
        this.hasOwner = owner != null;
    }

    /** The owner, or null when it has been collected (or there was none). */
    public Object getOwner() {
        return ownerRef.get();
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (hasOwner && ownerRef.get() == null) {
            removeCallbacksAndMessages(null);
            return;
        }
        super.dispatchMessage(msg);
    }
}
