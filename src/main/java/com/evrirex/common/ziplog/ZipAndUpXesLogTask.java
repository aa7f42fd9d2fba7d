/*
 * Runs as a thread: it collects matching files from the log module directory and zips them with
 * LogZipper. It then either reports the archive to the callback or uploads it. Each constructor
 * sets only one of the two. With the uploader constructor there is no callback, so failures are
 * only logged. With the callback constructor nothing is uploaded, and the archive is left for the
 * caller.
 */
package com.evrirex.common.ziplog;

import android.util.Log;

import com.evrirex.lib.frameutils.file.XesFilePathProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Zips the app log files on a background thread. Built with an uploader it zips today's logs and
 * uploads the archive; built with a callback, dates (yyyyMMdd or yyyy-MM-dd) and a target path it
 * zips the logs of those dates there and reports the archive.
 */
public class ZipAndUpXesLogTask extends Thread {

    private static final String TAG = "ZipAndUpXesLogTask";
    /** Module directory of the log files. */
    public static final String LOG_MODULE = "xeslog";

    private final IZipLogUpload upload;
    private final ZipLogCallback callback;
    private final String[] dates;
    private final String zipPath;

    public ZipAndUpXesLogTask(IZipLogUpload upload) {
        this.upload = upload;
        this.callback = null;
        // Today's date in compact form, taken when the task is built rather than when it runs.
        this.dates = new String[]{new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())};
        // The archive goes to the module named by the log module plus "zip", and its name holds
        // the current time in milliseconds.
        this.zipPath = new File(XesFilePathProvider.getModulePath(LOG_MODULE + "zip"),
                "xeslog_" + System.currentTimeMillis() + ".zip").getAbsolutePath();
    }

    public ZipAndUpXesLogTask(ZipLogCallback callback, String[] dates, String zipPath) {
        this.upload = null;
        this.callback = callback;
        this.dates = dates;
        this.zipPath = zipPath;
    }

    @Override
    public void run() {
        List<File> files = findLogs();
        if (files.isEmpty()) {
            fail("no log files");
            return;
        }
        File dest = new File(zipPath);
        try {
            LogZipper.zip(files, dest);
        } catch (Exception e) {
            dest.delete();
            fail("zip failed: " + e.getMessage());
            return;
        }
        if (callback != null) {
            callback.onZipSuccess(dest);
        }
        if (upload != null) {
            final File zipped = dest;
            upload.upload(zipped.getAbsolutePath(), new IZipLogUpload.Callback() {
                @Override
                public void onSuccess(String httpPath) {
                    Log.d(TAG, "uploaded " + httpPath);
                    // The archive is deleted only after a successful upload; on error it stays in
                    // the zip directory.
                    zipped.delete();
                }

                @Override
                public void onError(String msg) {
                    Log.w(TAG, "upload failed: " + msg);
                }
            });
        }
    }

    private List<File> findLogs() {
        List<File> result = new ArrayList<>();
        File dir = new File(XesFilePathProvider.getModulePath(LOG_MODULE));
        File[] files = dir.listFiles();
        // listFiles gives null when the directory is missing or unreadable; then no files are
        // found and run reports "no log files".
        if (files == null) {
            return result;
        }
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            // A null or empty date list takes every file in the directory.
            if (dates == null || dates.length == 0) {
                result.add(file);
                continue;
            }
            for (String date : dates) {
                if (date == null) {
                    continue;
                }
                // Each date matches file names that hold it as written or with its dashes removed,
                // so a yyyy-MM-dd date also finds files named with yyyyMMdd. The break adds a file
                // only once, even when several dates match it.
                String compact = date.replace("-", "");
                if (file.getName().contains(date) || file.getName().contains(compact)) {
                    result.add(file);
                    break;
                }
            }
        }
        return result;
    }

    private void fail(String msg) {
        Log.w(TAG, msg);
        if (callback != null) {
            callback.onError(msg);
        }
    }
}
