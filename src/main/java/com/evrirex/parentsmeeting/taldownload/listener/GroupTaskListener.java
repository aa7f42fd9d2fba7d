package com.evrirex.parentsmeeting.taldownload.listener;

import com.evrirex.parentsmeeting.taldownload.task.AbsTask;

import java.util.List;

/**
 * Hears a group of downloads run one after another. Called on the download thread.
 */
public interface GroupTaskListener {
    /** Progress of the current file. */
    void onTaskRunning(AbsTask task, String key, long progress);

    /**
     * Progress of the whole group by bytes.
     *
     * @param groupTaskPercent    0..100
     * @param groupCurrentProcess bytes done in the group
     * @param groupTotalSize      bytes of the group (sizes known so far)
     */
    void onTaskGroupRunning(List tasks, AbsTask task, double groupTaskPercent, long groupCurrentProcess,
                            long groupTotalSize);

    /**
     * Progress of the group by files, with the current file's progress.
     *
     * @param groupTaskCountPercent 0..100 of the files done
     * @param currentPercent        0..100 of the current file
     */
    void onTaskGroupCount(AbsTask task, double groupTaskCountPercent, int groupCurrentCount, int groupTotalCount,
                          double currentPercent, long currentProcess, long currentTotalSize);

    /** One file of the group is complete. */
    void onTaskComplete(AbsTask task);

    /** A file failed; the group stops. failType is one of the AbsTask.FAIL_ constants. */
    void onTaskFail(AbsTask task, int failType, String exception);

    /** Every file of the group is complete. */
    void onTaskGroupComplete(List tasks);
}
