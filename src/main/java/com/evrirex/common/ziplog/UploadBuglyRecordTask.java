package com.evrirex.common.ziplog;

import android.util.Log;

import com.evrirex.lib.frameutils.file.XesFilePathProvider;

import java.io.File;

/**
 * Trims the crash records kept for the crash reporter: keeps the newest {@link #KEEP} and deletes
 * the rest. Runs on an IO thread.
 */
public class UploadBuglyRecordTask implements Runnable {

    public static final String CRASH_MODULE = "crash";
    public static final int KEEP = 10;

    @Override
    public void run() {
        File dir = new File(XesFilePathProvider.getModulePath(CRASH_MODULE));
        File[] files = dir.listFiles();
        if (files == null || files.length <= KEEP) {
            return;
        }
        java.util.Arrays.sort(files, new java.util.Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (int i = KEEP; i < files.length; i++) {
            Log.d("UploadBuglyRecordTask", "old record " + files[i].getName() + " deleted=" + files[i].delete());
        }
    }
}
