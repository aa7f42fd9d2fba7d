/*
 * Downloads one file over HTTP with OkHttp on the caller's thread and keeps its state in a
 * DownloadEntity. Callers read size, progress, speed and the url that worked from that entity.
 * download checks the file path, the wifi rule and the parent directory, then calls downloadFrom
 * for each url of candidateUrls in turn until one succeeds; on failure it records a FAIL_ type and
 * a reason. downloadFrom resumes from the .tmp file with a Range header, streams the body into it
 * through the shared SpeedLimiter, and renames it over the target at the end. cancel may be called
 * from another thread; both the url loop and the read loop check its flag.
 */
package com.evrirex.parentsmeeting.taldownload.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.taldownload.DownloadConfig;
import com.evrirex.parentsmeeting.taldownload.entity.DownloadEntity;
import com.evrirex.parentsmeeting.taldownload.utils.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One file download over HTTP. The file is first written to "path.tmp" and renamed when
 * complete, so an interrupted download resumes (with a Range request) where it stopped. If the
 * url fails, the backup urls are tried in turn.
 */
public abstract class AbsTask {
    /** Fail types passed to the group listener. */
    public static final int FAIL_NETWORK = 1;
    /**
     * download picks one of these: FAIL_IO for local file errors, FAIL_NETWORK for other IO
     * errors, FAIL_HTTP for error statuses or no url, FAIL_NOT_WIFI for the wifi rule and
     * FAIL_CANCEL for cancel. None of them is 0, and 0 means no failure.
     */
    public static final int FAIL_IO = 2;
    public static final int FAIL_NOT_WIFI = 3;
    public static final int FAIL_HTTP = 4;
    public static final int FAIL_CANCEL = 5;

    /**
     * Bytes read per call, so each write and each SpeedLimiter charge is at most 16 KB.
     */
    private static final int BUFFER_SIZE = 16 * 1024;
    /**
     * Minimum gap between progress callbacks inside the read loop. The first and final reports are
     * not throttled.
     */
    private static final long PROGRESS_INTERVAL_MS = 500;

    protected final DownloadEntity entity = new DownloadEntity();
    protected String url;
    protected String[] backupUrls;
    protected String fileMd5;
    protected String taskType;
    protected int priority = 99;
    protected boolean wifiDownload;
    protected boolean unknownSize;
    private String taskName;
    /**
     * Volatile because cancel and the getters run on other threads than download. cancelled is
     * never reset, so a cancelled task fails at the url loop on every later download.
     */
    private volatile boolean cancelled;
    private volatile boolean running;
    private volatile boolean complete;
    private int failType;
    private String failReason;

    protected AbsTask(String url) {
        this.url = url;
        entity.setUrl(url);
    }

    /** Receives the progress of {@link #download}. */
    public interface ProgressCallback {
        void onProgress(AbsTask task, String key, long progress);
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return entity.getFilePath();
    }

    public void setFilePath(String filePath) {
        entity.setFilePath(filePath);
    }

    public DownloadEntity getEntity() {
        return entity;
    }

    /** The task's identifier, see {@link CommonUtil#getTaskName}. */
    public String getTaskName() {
        // Computed lazily from url and backupUrls and cached. setBackupUrls clears the cache,
        // because the name depends on the backups.
        if (taskName == null) {
            taskName = CommonUtil.getTaskName(url, backupUrls);
        }
        return taskName;
    }

    public long getCurrentProgress() {
        return entity.getCurrentProgress();
    }

    public long getFileSize() {
        return entity.getFileSize();
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setBackupUrls(String[] backupUrls) {
        this.backupUrls = backupUrls;
        this.taskName = null;
    }

    public void setWifiDownload(boolean wifiDownload) {
        this.wifiDownload = wifiDownload;
    }

    public void setUnknownSize(boolean unknownSize) {
        this.unknownSize = unknownSize;
    }

    /** The expected size in bytes, when known before the download. */
    public void setExpectedSize(long size) {
        // Values of 0 or less are ignored, so "unknown" never overwrites a size that is already
        // known.
        if (size > 0) {
            entity.setFileSize(size);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isComplete() {
        return complete;
    }

    public int getFailType() {
        return failType;
    }

    public String getFailReason() {
        return failReason;
    }

    /** Stops the download at the next read; it fails with {@link #FAIL_CANCEL}. */
    public void cancel() {
        cancelled = true;
    }

    /** The urls to try, in order: the url, then the backups that differ from it. */
    protected List<String> candidateUrls() {
        List<String> urls = new ArrayList<>();
        if (!TextUtils.isEmpty(url)) {
            urls.add(url);
        }
        if (backupUrls != null) {
            for (String u : backupUrls) {
                // Duplicates and empty entries are dropped. For example, url "a" with backups
                // ["a", "", "b"] gives ["a", "b"].
                if (!TextUtils.isEmpty(u) && !urls.contains(u)) {
                    urls.add(u);
                }
            }
        }
        return urls;
    }

    /**
     * Downloads the file on the calling thread.
     *
     * @return true if the file is complete at {@link #getFilePath()}
     */
    public boolean download(OkHttpClient client, Context context, ProgressCallback callback) {
        // Resets the outcome fields first, so a repeated call does not report the previous result.
        running = true;
        complete = false;
        failType = 0;
        failReason = null;
        try {
            if (TextUtils.isEmpty(getFilePath())) {
                return fail(FAIL_IO, "no file path");
            }
            // A null context skips the wifi check. A device with no ConnectivityManager counts as
            // not on wifi.
            if (wifiDownload && context != null && !isWifi(context)) {
                return fail(FAIL_NOT_WIFI, "wifi only download without wifi");
            }
            File target = new File(getFilePath());
            File parent = target.getParentFile();
            // Creates the missing directories before any request, so a path that cannot be created
            // fails as FAIL_IO without touching the network.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return fail(FAIL_IO, "cannot create " + parent);
            }
            List<String> urls = candidateUrls();
            if (urls.isEmpty()) {
                return fail(FAIL_HTTP, "no url");
            }
            String lastError = null;
            int lastType = FAIL_NETWORK;
            for (int i = 0; i < urls.size(); i++) {
                // Checked before each url, so a cancel between attempts does not start the next
                // request.
                if (cancelled) {
                    return fail(FAIL_CANCEL, "cancelled");
                }
                String u = urls.get(i);
                try {
                    downloadFrom(client, u, target, callback);
                    entity.setRealUrl(u);
                    // Marks whether a backup, rather than the main url, produced the file.
                    entity.setSwitchUrl(i > 0);
                    complete = true;
                    return true;
                } catch (HttpStatusException e) {
                    lastType = FAIL_HTTP;
                    lastError = u + ": " + e.getMessage();
                } catch (IOException e) {
                    // A cancel surfaces as an IOException from the read loop. The flag turns it
                    // into FAIL_CANCEL instead of trying the next url, and the .tmp file is kept
                    // for a later resume.
                    if (cancelled) {
                        return fail(FAIL_CANCEL, "cancelled");
                    }
                    lastType = e instanceof LocalIOException ? FAIL_IO : FAIL_NETWORK;
                    lastError = u + ": " + e;
                }
            }
            // The reported type and reason are those of the last url tried; errors from earlier
            // urls are dropped.
            return fail(lastType, lastError);
        } finally {
            running = false;
        }
    }

    private boolean fail(int type, String reason) {
        failType = type;
        failReason = reason;
        return false;
    }

    private void downloadFrom(OkHttpClient client, String u, File target, ProgressCallback callback)
            throws IOException {
        File tmp = new File(target.getPath() + ".tmp");
        // The length of an existing .tmp file is the resume offset. For example, 4000 bytes there
        // request "bytes=4000-".
        long start = tmp.exists() ? tmp.length() : 0;
        Request.Builder rb = new Request.Builder().url(u);
        if (start > 0) {
            rb.header("Range", "bytes=" + start + "-");
        }
        try (Response response = client.newCall(rb.build()).execute()) {
            if (response.code() == 416 && start > 0) {
                // The temporary file is already complete (or bigger than the file): start over.
                if (!tmp.delete()) {
                    throw new LocalIOException("cannot delete " + tmp);
                }
                // The .tmp file is gone, so start is 0 on the second call and no Range header is
                // sent; that call cannot take this 416 branch again.
                downloadFrom(client, u, target, callback);
                return;
            }
            if (!response.isSuccessful()) {
                throw new HttpStatusException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new HttpStatusException("empty body");
            }
            if (response.code() != 206) {
                // The server ignored the range: write from the beginning.
                start = 0;
            }
            long length = body.contentLength();
            // With a 206 response the body is only the remainder. For example, offset 4000 plus
            // 6000 body bytes gives a file size of 10000. A length of -1 (unknown) leaves the size
            // unchanged.
            if (length >= 0) {
                entity.setFileSize(start + length);
            }
            entity.setCurrentProgress(start);
            if (callback != null) {
                // Reported before the first read, so listeners see the resumed offset at once.
                callback.onProgress(this, getTaskName(), start);
            }
            byte[] buffer = new byte[BUFFER_SIZE];
            long received = start;
            long lastReport = System.currentTimeMillis();
            long speedWindowStart = lastReport;
            long speedWindowBytes = 0;
            // openTmp truncates the file to start. When the server ignored the range, start is 0
            // and the old bytes are dropped instead of being mixed with the new ones.
            try (InputStream in = body.byteStream(); RandomAccessFile out = openTmp(tmp, start)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked after a read returns but before that chunk is written, so the chunk
                    // is discarded.
                    if (cancelled) {
                        throw new IOException("cancelled");
                    }
                    try {
                        out.write(buffer, 0, n);
                    } catch (IOException e) {
                        // Wrapped so that disk errors are classed as FAIL_IO rather than
                        // FAIL_NETWORK.
                        throw new LocalIOException(e.toString());
                    }
                    received += n;
                    speedWindowBytes += n;
                    // Charged after the write, so a reader over the limit has already stored its
                    // chunk before it sleeps.
                    SpeedLimiter.acquire(n);
                    long now = System.currentTimeMillis();
                    // Speed in bytes per second over windows of at least one second. For example,
                    // 49152 bytes in 1200 ms gives 40960.
                    if (now - speedWindowStart >= 1000) {
                        entity.setSpeed(speedWindowBytes * 1000 / (now - speedWindowStart));
                        speedWindowStart = now;
                        speedWindowBytes = 0;
                    }
                    entity.setCurrentProgress(received);
                    if (callback != null && now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        callback.onProgress(this, getTaskName(), received);
                    }
                }
            }
            // A body shorter than announced fails as a network error. The partial .tmp file stays,
            // so the next attempt resumes from it.
            if (length >= 0 && received < start + length) {
                throw new IOException("connection closed at " + received + " of " + (start + length));
            }
            // Without a Content-Length the bytes received become the size, unless an expected size
            // was already set.
            if (entity.getFileSize() <= 0) {
                entity.setFileSize(received);
            }
            // The old target is deleted first, because renameTo may not replace an existing file.
            if (target.exists() && !target.delete()) {
                throw new LocalIOException("cannot replace " + target);
            }
            if (!tmp.renameTo(target)) {
                throw new LocalIOException("cannot rename " + tmp + " to " + target);
            }
            // Sent after the rename, because throttling may have skipped the last chunk's report.
            if (callback != null) {
                callback.onProgress(this, getTaskName(), received);
            }
        }
    }

    private static RandomAccessFile openTmp(File tmp, long start) throws IOException {
        try {
            RandomAccessFile raf = new RandomAccessFile(tmp, "rw");
            // setLength cuts off any bytes past start, and seek places writes right after the kept
            // part.
            raf.setLength(start);
            raf.seek(start);
            return raf;
        } catch (IOException e) {
            // Failures to open or size the file count as local, which makes them FAIL_IO.
            throw new LocalIOException(e.toString());
        }
    }

    private static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** A failure writing the local file (not the network). */
    private static class LocalIOException extends IOException {
        LocalIOException(String message) {
            super(message);
        }
    }

    /** The server answered with an error status. */
    private static class HttpStatusException extends IOException {
        HttpStatusException(String message) {
            super(message);
        }
    }

    /**
     * Shares {@link DownloadConfig#getMaxSpeed()} among all downloads while limiting is on: each
     * second may carry at most that many KB; a reader that goes over sleeps until the next second.
     */
    static final class SpeedLimiter {
        /**
         * One window shared by every download in the process, guarded by the class lock.
         */
        private static long windowStart;
        private static long windowBytes;

        private SpeedLimiter() {
        }

        static void acquire(int bytes) {
            DownloadConfig config = DownloadConfig.getInstance();
            if (!config.isLimitSpeed()) {
                return;
            }
            // For example, a maximum of 100 gives a limit of 102400 bytes per window.
            long limit = config.getMaxSpeed() * 1024L;
            long sleep = 0;
            synchronized (SpeedLimiter.class) {
                long now = System.currentTimeMillis();
                if (now - windowStart >= 1000) {
                    windowStart = now;
                    windowBytes = 0;
                }
                windowBytes += bytes;
                // Once the window is full, the reader sleeps for the rest of it. A window that
                // started 300 ms ago gives a sleep of 700 ms.
                if (windowBytes >= limit) {
                    sleep = 1000 - (now - windowStart);
                }
            }
            // The sleep happens outside the lock, so other readers can still add their bytes and
            // compute their own sleep.
            if (sleep > 0) {
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the caller's thread can still see it; the
                    // download then continues without the full pause.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
