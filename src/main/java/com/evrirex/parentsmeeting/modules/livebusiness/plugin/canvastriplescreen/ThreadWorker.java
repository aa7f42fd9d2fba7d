package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen;

/**
 * ThreadWorker
 */
public class ThreadWorker {
    private java.lang.Runnable updateListener;

    public ThreadWorker(java.lang.String arg0, int arg1) {
    }

    public void destroy() {
    }

    public java.lang.Object run(java.lang.Runnable arg0) {
        return null;
    }

    public void startPoll() {
    }

    public void pausePoll() {
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.ThreadWorker setUpdateListener(java.lang.Runnable arg0) {
        this.updateListener = arg0;
        return this;
    }
}
