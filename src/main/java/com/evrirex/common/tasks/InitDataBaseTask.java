package com.evrirex.common.tasks;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * Prepares the databases directory and removes journal files left by a database that no longer
 * exists, so that the first open of a database does not pay for it.
 */
public class InitDataBaseTask extends Task {

    @Override
    public void run() {
        File probe = mContext.getDatabasePath("probe.db");
        File dir = probe.getParentFile();
        if (dir == null) {
            return;
        }
        if (!dir.exists()) {
            dir.mkdirs();
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith("-journal") || name.endsWith("-wal") || name.endsWith("-shm")) {
                String dbName = name.substring(0, name.lastIndexOf('-'));
                if (!new File(dir, dbName).exists()) {
                    boolean deleted = SQLiteDatabase.deleteDatabase(file) || file.delete();
                    Log.d("InitDataBaseTask", "orphan " + name + " deleted=" + deleted);
                }
            }
        }
    }
}
