package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.precache.core;

/**
 * PreloadTask
 */
public class PreloadTask {
    private java.util.concurrent.Future<java.lang.Object> future;

    public PreloadTask(java.lang.String arg0) {
    }

    public void cancel() {
    }

    public void run() {
    }

    public void setFuture(java.util.concurrent.Future<java.lang.Object> arg0) {
        this.future = arg0;
    }
}
