/*
 * Gives each GroupTaskListener callback an empty body, so a subclass overrides only the ones it
 * uses. onTaskFail is the one callback with a default action: it writes a warning to the Android
 * log with the task's url, the fail type and the reason.
 */
package com.evrirex.parentsmeeting.taldownload.listener;

import android.util.Log;

import com.evrirex.parentsmeeting.taldownload.task.AbsTask;

import java.util.List;

/**
 * A {@link GroupTaskListener} to extend with only the callbacks needed; failures are logged.
 */
public class SimpleGroupTaskListener implements GroupTaskListener {
    private static final String TAG = "TalDownload";

    @Override
    public void onTaskRunning(AbsTask task, String key, long progress) {
    }

    @Override
    public void onTaskGroupRunning(List tasks, AbsTask task, double groupTaskPercent, long groupCurrentProcess,
                                   long groupTotalSize) {
    }

    @Override
    public void onTaskGroupCount(AbsTask task, double groupTaskCountPercent, int groupCurrentCount,
                                 int groupTotalCount, double currentPercent, long currentProcess,
                                 long currentTotalSize) {
    }

    @Override
    public void onTaskComplete(AbsTask task) {
    }

    @Override
    public void onTaskFail(AbsTask task, int failType, String exception) {
        // A null task is logged with "null" as its url instead of throwing. failType is logged as
        // a number, one of the AbsTask.FAIL_ values.
        Log.w(TAG, "group download failed: " + (task != null ? task.getUrl() : null) + ", type " + failType
                + ", " + exception);
    }

    @Override
    public void onTaskGroupComplete(List tasks) {
    }
}
