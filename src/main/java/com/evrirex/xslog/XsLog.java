package com.evrirex.xslog;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A buffered file log. {@link #w} queues a record in memory, {@link #f} appends the queue to
 * today's file "yyyy-MM-dd_TYPE.log" under the configured path (the queue is also flushed when it
 * reaches maxQueue), and {@link #s} hands the files of the given days to a sender. Only the newest
 * maxFile files are kept. All file work runs on one worker thread.
 */
public class XsLog {

    private static final String TAG = "XsLog";
    private static volatile XsLogConfig sConfig;
    private static volatile boolean sDebug;
    private static final List<String[]> QUEUE = new ArrayList<>();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public static void init(XsLogConfig config) {
        sConfig = config;
        if (config != null && config.path != null) new File(config.path).mkdirs();
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    /** Queues one record of the given type. */
    public static void w(String log, int type) {
        if (log == null) return;
        if (sDebug) Log.d(TAG, type + ": " + log);
        boolean full;
        synchronized (QUEUE) {
            QUEUE.add(new String[]{String.valueOf(type), log});
            XsLogConfig c = sConfig;
            full = c != null && QUEUE.size() >= c.maxQueue;
        }
        if (full) f();
    }

    /** Writes the queued records to today's files. */
    public static void f() {
        final List<String[]> batch;
        synchronized (QUEUE) {
            if (QUEUE.isEmpty()) return;
            batch = new ArrayList<>(QUEUE);
            QUEUE.clear();
        }
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                write(batch);
            }
        });
    }

    private static void write(List<String[]> batch) {
        XsLogConfig c = sConfig;
        if (c == null || c.path == null) return;
        File dir = new File(c.path);
        if (!dir.exists() && !dir.mkdirs()) return;
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        for (String[] record : batch) {
            File file = new File(dir, day + "_" + record[0] + ".log");
            Writer writer = null;
            try {
                writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
                writer.write(record[1]);
                writer.write('\n');
            } catch (IOException e) {
                Log.w(TAG, e);
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        trim(dir, c.maxFile);
    }

    private static void trim(File dir, int maxFile) {
        File[] files = dir.listFiles();
        if (files == null || files.length <= maxFile) return;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length - maxFile; i++) files[i].delete();
    }

    /** Hands every log file of the given days ("yyyy-MM-dd") to the sender, on the worker thread. */
    public static void s(final String[] days, final SendLogRunnable sender) {
        if (days == null || sender == null) return;
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                XsLogConfig c = sConfig;
                if (c == null || c.path == null) return;
                File[] files = new File(c.path).listFiles();
                if (files == null) return;
                for (File file : files) {
                    for (String day : days) {
                        if (day != null && file.getName().startsWith(day)) {
                            try {
                                sender.sendLog(file);
                            } catch (Throwable t) {
                                Log.w(TAG, t);
                            }
                            break;
                        }
                    }
                }
            }
        });
    }
}
