package com.evrirex.common.tasks;

import android.util.Log;

import com.evrirex.lib.frameutils.file.XesFilePathProvider;

import java.io.File;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * Prepares the log directory of the app logs and drops log files older than a week.
 */
public class InitXesLogTask extends Task {

    /** Module directory of the log files. */
    public static final String LOG_MODULE = "xeslog";
    private static final long KEEP_MILLIS = 7L * 24 * 60 * 60 * 1000;

    @Override
    public void run() {
        File dir = new File(XesFilePathProvider.getModulePath(LOG_MODULE));
        if (!dir.exists()) {
            dir.mkdirs();
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            if (file.isFile() && now - file.lastModified() > KEEP_MILLIS) {
                Log.d("InitXesLogTask", "old log " + file.getName() + " deleted=" + file.delete());
            }
        }
    }

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }
}
