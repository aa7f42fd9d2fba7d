/*
 * Builds one TalDownloadTask from chained setters, then start() hands a runnable to the Downloader
 * at the task's priority and returns the task at once. The runnable downloads on whatever thread
 * runs it, passes throttled progress to every listener, and then tells each listener whether the
 * task completed or failed. cancel() only sets the task's flag, so it works whether the runnable
 * has not run yet or is running.
 */
package com.evrirex.parentsmeeting.taldownload.target;

import com.evrirex.parentsmeeting.taldownload.Downloader;
import com.evrirex.parentsmeeting.taldownload.listener.TaskListener;
import com.evrirex.parentsmeeting.taldownload.task.AbsTask;
import com.evrirex.parentsmeeting.taldownload.task.TalDownloadTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Describes the download of one file; {@link #start()} queues it.
 */
public class HttpBuilderTarget {
    private final Downloader mDownloader;
    private final TalDownloadTask mTask;
    /**
     * A copy-on-write list, so adding a listener while the runnable is iterating does not throw; a
     * loop that has already begun does not see the new listener.
     */
    private final List<TaskListener<TalDownloadTask>> mListeners = new CopyOnWriteArrayList<>();

    public HttpBuilderTarget(Downloader downloader, String url) {
        mDownloader = downloader;
        // The task exists from construction, so the setters and getTask() work before start().
        mTask = new TalDownloadTask(url);
    }

    public HttpBuilderTarget setFilePath(String filePath) {
        mTask.setFilePath(filePath);
        return this;
    }

    /** Smaller numbers start first. */
    public HttpBuilderTarget setPriority(int priority) {
        mTask.setPriority(priority);
        return this;
    }

    /** A free label of the kind of download, for logs. */
    public HttpBuilderTarget setTaskType(String taskType) {
        mTask.setTaskType(taskType);
        return this;
    }

    public HttpBuilderTarget setFileMd5(String md5) {
        mTask.setFileMd5(md5);
        return this;
    }

    /** Urls tried in turn when the url fails. */
    public HttpBuilderTarget setBackupsUrl(String[] backupUrls) {
        mTask.setBackupUrls(backupUrls);
        return this;
    }

    /** true downloads only over wifi (otherwise the task fails). */
    public HttpBuilderTarget setWifiDownload(boolean wifiDownload) {
        mTask.setWifiDownload(wifiDownload);
        return this;
    }

    @SuppressWarnings("unchecked")
    public HttpBuilderTarget addListener(TaskListener listener) {
        if (listener != null) {
            // Takes a raw TaskListener and casts it. A null listener is ignored.
            mListeners.add((TaskListener<TalDownloadTask>) listener);
        }
        return this;
    }

    public TalDownloadTask getTask() {
        return mTask;
    }

    /** Queues the download. */
    public TalDownloadTask start() {
        mDownloader.execute(mTask.getPriority(), new Runnable() {
            @Override
            public void run() {
                // download blocks until the file is complete or every url has failed. The
                // listeners are called afterwards, so onTaskComplete follows the last progress
                // call.
                boolean ok = mTask.download(mDownloader.getClient(), mDownloader.getContext(),
                        new AbsTask.ProgressCallback() {
                            @Override
                            public void onProgress(AbsTask task, String key, long progress) {
                                for (TaskListener<TalDownloadTask> l : mListeners) {
                                    l.onTaskRunning(mTask, key, progress);
                                }
                            }
                        });
                for (TaskListener<TalDownloadTask> l : mListeners) {
                    if (ok) {
                        l.onTaskComplete(mTask);
                    } else {
                        // The reason comes from the task's last failure, for example the error of
                        // the last url tried.
                        l.onTaskFail(mTask, mTask.getFailReason());
                    }
                }
            }
        });
        // Returned before the download runs. Its entity fills in as the runnable proceeds.
        return mTask;
    }

    /** Stops the download if it is queued or running. */
    public void cancel() {
        mTask.cancel();
    }
}
