package com.evrirex.parentsmeeting.taldownload.listener;

import com.evrirex.parentsmeeting.taldownload.task.AbsTask;

/**
 * Hears one download. Called on the download thread.
 */
public interface TaskListener<T extends AbsTask> {
    /** Progress: {@code progress} bytes of the file are written. */
    void onTaskRunning(T task, String key, long progress);

    /** The file is complete at the task's file path. */
    void onTaskComplete(T task);

    /** The download failed on every url. */
    void onTaskFail(T task, String reason);
}
