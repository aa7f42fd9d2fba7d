package com.evrirex.common.tasks;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * Cleans up the system downloads started by the app: failed ones are removed so that a new
 * download of the same file is not blocked.
 */
public class InitTalDownTask extends Task {

    @Override
    public void run() {
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = manager.query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_FAILED));
            if (cursor == null) {
                return;
            }
            int idIndex = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
            while (cursor.moveToNext()) {
                manager.remove(cursor.getLong(idIndex));
            }
        } catch (Exception ignore) {
            // The downloads provider may be disabled on the device.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
