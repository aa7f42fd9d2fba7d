/*
 * Prepares the download root at start. When the root cannot be written, this step only logs and
 * stops. Otherwise a light pool thread deletes files in the root's "files" folder that were last
 * modified more than a week ago.
 */
package com.evrirex.common.download.inits;

import android.content.Context;

import com.evrirex.common.download.DownloadLogger;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;

import java.io.File;

/**
 * Prepares the download service: checks that the download root can be written and removes
 * temporary downloads left over for more than a week.
 */
public class BusinessInit extends DownloadInit {
    /**
     * One week in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
     */
    static final long STALE_MS = 7L * 24 * 60 * 60 * 1000;

    public BusinessInit(Context context) {
        super(context);
    }

    @Override
    public void intialize() {
        if (!DownloadFiler.isFileWritable()) {
            DownloadLogger.debugDownloads("BusinessInit: download root not writable");
            return;
        }
        ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                cleanStale(new File(DownloadFiler.getRootDir(), "files"));
            }
        });
    }

    /**
     * Only direct children that are files are removed; sub-directories are left alone. For
     * example, a file modified 8 days ago gives 691,200,000 > 604,800,000 and is deleted. A
     * missing or unreadable directory makes listFiles return null, which ends the call.
     */
    static void cleanStale(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            if (file.isFile() && now - file.lastModified() > STALE_MS) {
                file.delete();
            }
        }
    }
}
