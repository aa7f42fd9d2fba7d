/*
 * Keeps one shared instance that holds the uploader given to setIZipLogUpload; without one,
 * uploadOOMLogBylaunch does nothing. That call lists the OOM module directory on a new thread and
 * zips its non-zip files into an archive in the same directory, named with a timestamp. It then
 * hands the archive to the uploader. The records are deleted only after a successful upload, so
 * after a failure they are zipped again on a later call.
 */
package com.evrirex.common.ziplog;

import android.util.Log;

import com.evrirex.lib.frameutils.file.XesFilePathProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the OOM dumps and logs left by earlier runs: at launch they are zipped, uploaded with
 * the app's uploader and deleted once stored.
 */
public class OOMUploadInstance {

    /** Module directory where OOM records are written. */
    public static final String OOM_MODULE = "oom";
    private static final String TAG = "OOMUploadInstance";

    private static volatile OOMUploadInstance instance;
    private IZipLogUpload zipLogUpload;

    public static OOMUploadInstance getInstance() {
        if (instance == null) {
            synchronized (OOMUploadInstance.class) {
                if (instance == null) {
                    instance = new OOMUploadInstance();
                }
            }
        }
        return instance;
    }

    public void setIZipLogUpload(IZipLogUpload upload) {
        zipLogUpload = upload;
    }

    /** Zips and uploads the OOM records found, on a background thread. */
    public void uploadOOMLogBylaunch() {
        // The uploader is read once here, so a later setIZipLogUpload does not affect a run
        // already started.
        final IZipLogUpload upload = zipLogUpload;
        if (upload == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(XesFilePathProvider.getModulePath(OOM_MODULE));
                File[] files = dir.listFiles();
                if (files == null || files.length == 0) {
                    return;
                }
                final List<File> records = new ArrayList<>();
                for (File file : files) {
                    // Archives are excluded, so earlier zips in this directory are not packed
                    // again.
                    if (file.isFile() && !file.getName().endsWith(".zip")) {
                        records.add(file);
                    }
                }
                if (records.isEmpty()) {
                    return;
                }
                final File zip = new File(dir, "oom_" + System.currentTimeMillis() + ".zip");
                try {
                    LogZipper.zip(records, zip);
                } catch (Exception e) {
                    // A partly written archive is removed; the records stay for a later run.
                    zip.delete();
                    Log.w(TAG, "zip failed", e);
                    return;
                }
                upload.upload(zip.getAbsolutePath(), new IZipLogUpload.Callback() {
                    @Override
                    public void onSuccess(String httpPath) {
                        for (File record : records) {
                            record.delete();
                        }
                        zip.delete();
                    }

                    @Override
                    public void onError(String msg) {
                        // Only the archive is removed; the records remain and are picked up by the
                        // next call.
                        zip.delete();
                    }
                });
            }
        }, TAG).start();
    }
}
