package com.evrirex.lib.frameutils.listener;

import android.view.View;

/**
 * A click listener that ignores a second click arriving within the delay of the previous one.
 * Subclasses implement {@link #onUnDoubleClick(View)}.
 */
public abstract class OnUnDoubleClickListener implements View.OnClickListener {

    public static final int DEFAULT_DELAY = 500;
    private final long delay;
    private long lastClickTime;

    public OnUnDoubleClickListener() {
        this(DEFAULT_DELAY);
    }

    public OnUnDoubleClickListener(long delay) {
        this.delay = delay;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= delay) {
            lastClickTime = now;
            onUnDoubleClick(v);
        }
    }

    public abstract void onUnDoubleClick(View view);
}
