package com.evrirex.parentsmeeting.taldownload.listener;

import android.util.Log;

import com.evrirex.parentsmeeting.taldownload.task.AbsTask;

/**
 * A {@link TaskListener} to extend with only the callbacks needed; failures are logged.
 */
public class SimpleTaskListener<T extends AbsTask> implements TaskListener<T> {
    private static final String TAG = "TalDownload";

    @Override
    public void onTaskRunning(T task, String key, long progress) {
    }

    @Override
    public void onTaskComplete(T task) {
    }

    @Override
    public void onTaskFail(T task, String reason) {
        Log.w(TAG, "download failed: " + (task != null ? task.getUrl() : null) + ", " + reason);
    }
}
