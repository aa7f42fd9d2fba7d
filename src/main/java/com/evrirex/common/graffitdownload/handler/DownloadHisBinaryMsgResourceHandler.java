/*
 * Downloads each archive found by the first stage, one at a time, through chained callbacks. Each
 * finished download starts the next index, and an index past the end of the list hands over to the
 * next stage. Files already on disk and not empty are skipped. The first failed download reports
 * failure and ends the chain. The running call is kept so that cancel can stop it.
 */
package com.evrirex.common.graffitdownload.handler;

import com.evrirex.common.graffitdownload.bean.GraffitiRequestBean;
import com.evrirex.common.graffitdownload.core.CallBack;
import com.evrirex.common.graffitdownload.core.GraffitiDownloadManager;
import com.evrirex.common.graffitdownload.core.GraffitiLog;
import com.evrirex.common.http.DownloadCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Second stage: downloads the archives one after another into the lesson's graffiti directory.
 * An archive already on disk is not fetched again.
 */
public class DownloadHisBinaryMsgResourceHandler extends BaseGraffitiHandler {

    /**
     * Written from the download callbacks and read by cancel, hence volatile; it holds only the
     * latest call.
     */
    private volatile Call mCall;

    public DownloadHisBinaryMsgResourceHandler(GraffitiRequestBean requestBean, IHandler next) {
        super(requestBean, next);
    }

    @Override
    protected void handle(CallBack callBack) {
        List<GraffitiRequestBean.GraffitiFile> files;
        synchronized (mRequestBean.getFiles()) {
            // Copied under the list's own lock, so later changes to the bean's list cannot shift
            // the indexes used here.
            files = new ArrayList<>(mRequestBean.getFiles());
        }
        downloadNext(files, 0, callBack, new GraffitiDownloadManager(mRequestBean.getContext()));
    }

    private void downloadNext(final List<GraffitiRequestBean.GraffitiFile> files, final int index,
                              final CallBack callBack, final GraffitiDownloadManager manager) {
        if (mCanceled) {
            return;
        }
        if (index >= files.size()) {
            next(callBack);
            return;
        }
        final GraffitiRequestBean.GraffitiFile file = files.get(index);
        File target = new File(file.getZipPath(mRequestBean.getPlanId()));
        // A missing or zero-byte file is fetched again; for example, a zero-byte leftover is
        // downloaded anew.
        if (target.isFile() && target.length() > 0) {
            downloadNext(files, index + 1, callBack, manager);
            return;
        }
        mCall = manager.downloadFile(file.getUrl(), target, new DownloadCallBack() {
            @Override
            protected void onDownloadSuccess() {
                GraffitiLog.v("downloaded " + file.getKey());
                downloadNext(files, index + 1, callBack, manager);
            }

            @Override
            protected void onDownloadFailed() {
                fail(callBack, "download failed: " + file.getKey());
            }
        });
    }

    @Override
    protected void onCancel() {
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }
}
