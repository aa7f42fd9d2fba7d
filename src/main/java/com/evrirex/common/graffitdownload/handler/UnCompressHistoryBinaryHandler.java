/*
 * Runs the last stage. It copies the archive list, then unzips each archive in order on a new
 * thread into the download directory. The first archive that throws stops the loop, and its key
 * goes into the failure message. The result is posted to the main looper, so next or fail runs on
 * the main thread. A cancel seen in the loop ends the thread without any report.
 */
package com.evrirex.common.graffitdownload.handler;

import android.os.Handler;
import android.os.Looper;

import com.evrirex.common.graffitdownload.bean.GraffitiRequestBean;
import com.evrirex.common.graffitdownload.core.CallBack;
import com.evrirex.common.graffitdownload.core.GraffitiLog;
import com.evrirex.common.util.zip.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Last stage: extracts every downloaded archive into the lesson's graffiti directory, on a
 * background thread, and reports on the main thread.
 */
public class UnCompressHistoryBinaryHandler extends BaseGraffitiHandler {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public UnCompressHistoryBinaryHandler(GraffitiRequestBean requestBean, IHandler next) {
        super(requestBean, next);
    }

    @Override
    protected void handle(final CallBack callBack) {
        final List<GraffitiRequestBean.GraffitiFile> files;
        synchronized (mRequestBean.getFiles()) {
            files = new ArrayList<>(mRequestBean.getFiles());
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                File dir = new File(mRequestBean.getDownloadDir());
                for (GraffitiRequestBean.GraffitiFile file : files) {
                    // Checked before each archive, so a cancel takes effect between archives, not
                    // in the middle of one.
                    if (mCanceled) {
                        return;
                    }
                    try {
                        ZipUtils.unzip(new File(file.getZipPath(mRequestBean.getPlanId())), dir);
                    } catch (Exception e) {
                        GraffitiLog.e("unzip " + file.getKey(), e);
                        error = "unzip failed: " + file.getKey();
                        break;
                    }
                }
                // Copied into a final local so the posted Runnable can read it; null means every
                // archive was unzipped.
                final String result = error;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            next(callBack);
                        } else {
                            fail(callBack, result);
                        }
                    }
                });
            }
        }, "graffiti-unzip");
        thread.start();
    }
}
