package com.evrirex.parentsmeeting.taldownload;

import android.content.Context;

import com.evrirex.parentsmeeting.taldownload.target.HttpBuilderTarget;
import com.evrirex.parentsmeeting.taldownload.target.HttpGroupBuilderTarget;

import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;

/**
 * Entry of the download library:
 * {@code Downloader.creator(context).load(url).setFilePath(path).addListener(l).start()} downloads
 * one file, {@code loadGroup(requests)} several in a row. Downloads run on a small thread pool,
 * smaller priority numbers first, and resume where an earlier attempt stopped.
 */
public class Downloader {
    private static volatile Downloader sInstance;

    private volatile Context mContext;
    private final OkHttpClient mClient;
    private final ThreadPoolExecutor mExecutor;
    private final AtomicLong mSequence = new AtomicLong();

    private Downloader() {
        DownloadConfig config = DownloadConfig.getInstance();
        mClient = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeoutMs(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getReadTimeoutMs(), TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build();
        final AtomicInteger threadNo = new AtomicInteger();
        int threads = config.getMaxTaskNum();
        mExecutor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), r -> {
                    Thread t = new Thread(r, "tal-download-" + threadNo.incrementAndGet());
                    t.setPriority(Thread.NORM_PRIORITY - 1);
                    return t;
                });
        mExecutor.allowCoreThreadTimeOut(true);
    }

    /** The downloader; the context (for the wifi check) is the one given before, if any. */
    public static Downloader creator() {
        if (sInstance == null) {
            synchronized (Downloader.class) {
                if (sInstance == null) {
                    sInstance = new Downloader();
                }
            }
        }
        return sInstance;
    }

    /** The downloader, remembering the application context of the given one. */
    public static Downloader creator(Context context) {
        Downloader downloader = creator();
        if (context != null) {
            downloader.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return downloader;
    }

    /** Starts describing the download of one file. */
    public HttpBuilderTarget load(String url) {
        return new HttpBuilderTarget(this, url);
    }

    /** Starts describing the download of several files, run one after another. */
    public HttpGroupBuilderTarget loadGroup(List<HttpGroupBuilderTarget.GroupTaskRequest> requests) {
        return new HttpGroupBuilderTarget(this, requests);
    }

    public Context getContext() {
        return mContext;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    /** Queues work with a priority (smaller first; equal priorities in order of submission). */
    public void execute(int priority, Runnable runnable) {
        mExecutor.execute(new PriorityRunnable(priority, mSequence.incrementAndGet(), runnable));
    }

    private static final class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
        final int priority;
        final long sequence;
        final Runnable runnable;

        PriorityRunnable(int priority, long sequence, Runnable runnable) {
            this.priority = priority;
            this.sequence = sequence;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            runnable.run();
        }

        @Override
        public int compareTo(PriorityRunnable o) {
            if (priority != o.priority) {
                return priority < o.priority ? -1 : 1;
            }
            return Long.compare(sequence, o.sequence);
        }
    }
}
