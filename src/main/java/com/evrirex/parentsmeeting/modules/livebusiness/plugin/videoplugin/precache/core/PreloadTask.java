package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.precache.core;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * PreloadTask: one url to download ahead into the player's cache. cancel() sets the flag that the
 * download checks, and interrupts the run when it has already been submitted.
 */
public abstract class PreloadTask implements Runnable {
    protected final String path;
    protected final AtomicBoolean cancelFlag = new AtomicBoolean(false);
    protected volatile boolean isComplate;
    private Future<?> future;

    public PreloadTask(String path) {
        this.path = path;
    }

    public void cancel() {
        cancelFlag.set(true);
        if (future != null) {
            future.cancel(true);
        }
    }

    public void setFuture(Future<?> future) {
        this.future = future;
    }
}
