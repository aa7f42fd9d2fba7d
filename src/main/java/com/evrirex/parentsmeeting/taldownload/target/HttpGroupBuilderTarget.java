/*
 * Turns a list of GroupTaskRequest into one TalDownloadTask per request and runs them one after
 * another inside a single runnable queued on the Downloader. The tasks are built in the
 * constructor in the same order as the requests, so the two lists share indexes. runGroup walks
 * them in order, skips requests marked downloaded whose file exists, and downloads the rest on the
 * same thread. It turns each task's progress into byte and file-count percentages for the
 * GroupTaskListener. The first failed file ends the group without onTaskGroupComplete.
 */
package com.evrirex.parentsmeeting.taldownload.target;

import com.evrirex.parentsmeeting.taldownload.Downloader;
import com.evrirex.parentsmeeting.taldownload.listener.GroupTaskListener;
import com.evrirex.parentsmeeting.taldownload.task.AbsTask;
import com.evrirex.parentsmeeting.taldownload.task.TalDownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Describes several downloads run one after another as a group; {@link #start()} queues the
 * group at the smallest priority of its requests. Files already downloaded are skipped. The group
 * stops at the first failure.
 */
public class HttpGroupBuilderTarget {
    private final Downloader mDownloader;
    /**
     * Copied, so later changes to the caller's list do not shift the index pairing with mTasks.
     */
    private final List<GroupTaskRequest> mRequests;
    private final List<TalDownloadTask> mTasks = new ArrayList<>();
    private GroupTaskListener mListener;

    public HttpGroupBuilderTarget(Downloader downloader, List<GroupTaskRequest> requests) {
        mDownloader = downloader;
        mRequests = requests != null ? new ArrayList<>(requests) : new ArrayList<GroupTaskRequest>();
        for (GroupTaskRequest r : mRequests) {
            TalDownloadTask task = new TalDownloadTask(r.downUrl);
            task.setFilePath(r.filePath);
            task.setFileMd5(r.fileMD5);
            task.setBackupUrls(r.cdns);
            task.setPriority(r.priority);
            task.setTaskType(r.taskType);
            task.setUnknownSize(r.unknownSize);
            // A fileSize of 0 leaves the entity size unset, because setExpectedSize ignores values
            // of 0 or less.
            task.setExpectedSize(r.fileSize);
            mTasks.add(task);
        }
    }

    public HttpGroupBuilderTarget setListener(GroupTaskListener listener) {
        mListener = listener;
        return this;
    }

    public List<TalDownloadTask> getTasks() {
        // A read-only view. The tasks themselves stay mutable, and their entities are updated
        // during the run.
        return Collections.unmodifiableList(mTasks);
    }

    /** Queues the group. */
    public void start() {
        // Uses the smallest request priority. An empty group starts from MAX_VALUE and is queued
        // at 99. For example, priorities 5, 2 and 9 queue the group at 2.
        int priority = Integer.MAX_VALUE;
        for (GroupTaskRequest r : mRequests) {
            priority = Math.min(priority, r.priority);
        }
        mDownloader.execute(priority == Integer.MAX_VALUE ? 99 : priority, new Runnable() {
            @Override
            public void run() {
                runGroup();
            }
        });
    }

    /** Stops the group at the current file. */
    public void cancel() {
        // The running task stops at its next read and fails with FAIL_CANCEL, and runGroup then
        // returns at that failure. The flag is never cleared, so later downloads of these tasks
        // fail too.
        for (TalDownloadTask task : mTasks) {
            task.cancel();
        }
    }

    /**
     * Sizes not yet known count as 0, so the total grows as files report their lengths.
     */
    private long totalSize() {
        long total = 0;
        for (TalDownloadTask t : mTasks) {
            total += Math.max(0, t.getFileSize());
        }
        return total;
    }

    private void runGroup() {
        // Read once, so a listener set during the run is not used by this run.
        final GroupTaskListener listener = mListener;
        final int count = mTasks.size();
        long doneBytes = 0;
        for (int i = 0; i < count; i++) {
            final TalDownloadTask task = mTasks.get(i);
            GroupTaskRequest request = mRequests.get(i);
            // A request marked downloaded is skipped only if its file exists; otherwise it is
            // downloaded like any other. Skipped files add their length to the byte count but get
            // no onTaskComplete or count callback.
            if (request.downloaded) {
                File f = new File(request.filePath);
                if (f.exists()) {
                    task.getEntity().setFileSize(f.length());
                    task.getEntity().setCurrentProgress(f.length());
                    doneBytes += f.length();
                    continue;
                }
            }
            final int index = i;
            // Bytes of the earlier files, frozen for this file's progress callbacks.
            final long before = doneBytes;
            boolean ok = task.download(mDownloader.getClient(), mDownloader.getContext(),
                    new AbsTask.ProgressCallback() {
                        @Override
                        public void onProgress(AbsTask t, String key, long progress) {
                            if (listener == null) {
                                return;
                            }
                            listener.onTaskRunning(t, key, progress);
                            long total = totalSize();
                            long current = before + progress;
                            // For example: 3000 bytes from earlier files, 1000 of this file and a
                            // known total of 8000 give 50%. A total of 0 reports 0%.
                            double groupPercent = total > 0 ? Math.min(100.0, current * 100.0 / total) : 0;
                            listener.onTaskGroupRunning(mTasks, t, groupPercent, current, total);
                            long size = t.getFileSize();
                            double currentPercent = size > 0 ? Math.min(100.0, progress * 100.0 / size) : 0;
                            // While a file runs, the count percent covers only the files before
                            // it. With index 1 of 4, that is 25% plus the current file's own
                            // percent.
                            listener.onTaskGroupCount(t, index * 100.0 / count, index, count, currentPercent,
                                    progress, size);
                        }
                    });
            if (!ok) {
                if (listener != null) {
                    listener.onTaskFail(task, task.getFailType(), task.getFailReason());
                }
                // Stops at the first failure: later tasks are not attempted, and
                // onTaskGroupComplete is not called.
                return;
            }
            // After success, getFileSize holds the length set by the download, so the bytes of
            // finished files add up exactly.
            doneBytes += task.getFileSize();
            if (listener != null) {
                listener.onTaskComplete(task);
                // Called again after onTaskComplete with the file counted as done. Finishing index
                // 1 of 4 reports 2 files and 50%.
                listener.onTaskGroupCount(task, (index + 1) * 100.0 / count, index + 1, count, 100,
                        task.getFileSize(), task.getFileSize());
            }
        }
        // Also reached at once for an empty group.
        if (listener != null) {
            listener.onTaskGroupComplete(mTasks);
        }
    }

    /** One file of a group. */
    public static class GroupTaskRequest {
        public String downUrl;
        public String fileMD5;
        /** Expected size in bytes, or 0 if unknown. */
        public long fileSize;
        /** Backup urls. */
        public String[] cdns;
        public int priority = 99;
        /** Whether the server may not send a length. */
        public boolean unknownSize;
        public String taskType;
        public String filePath;
        /** The file is already there: it is skipped. */
        public boolean downloaded;

        /** Two requests are equal when they download the same url to the same path. */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof GroupTaskRequest)) {
                return false;
            }
            GroupTaskRequest that = (GroupTaskRequest) o;
            // The other fields are not compared, so two requests for the same url and path are
            // equal even when their priority or md5 differ. hashCode uses the same two fields to
            // match.
            return eq(downUrl, that.downUrl) && eq(filePath, that.filePath);
        }

        private static boolean eq(Object a, Object b) {
            return a == null ? b == null : a.equals(b);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[]{downUrl, filePath});
        }
    }
}
