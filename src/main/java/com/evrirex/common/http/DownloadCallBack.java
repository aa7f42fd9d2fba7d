package com.evrirex.common.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Progress and outcome of a file download started by {@link BaseHttp#download}. The protected
 * hooks run on the main thread; the public post methods may be called from any thread.
 */
public abstract class DownloadCallBack {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private int lastProgress = -1;

    protected abstract void onDownloadSuccess();

    protected abstract void onDownloadFailed();

    /** @param progress percent, 0..100 */
    protected void onDownloading(int progress) {
    }

    public final void postSuccess() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onDownloadSuccess();
            }
        });
    }

    public final void postFailed() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onDownloadFailed();
            }
        });
    }

    /** Posts the progress only when the percentage changed. */
    public final void postProgress(final int progress) {
        if (progress == lastProgress) {
            return;
        }
        lastProgress = progress;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onDownloading(progress);
            }
        });
    }
}
