/*
 * Unzips a file into a directory on the shared IO pool and reports to a ZipProg listener on the
 * main thread: setMax with the total uncompressed size, onProgressUpdate with bytes written so far
 * after each extracted file, then onPostExecute with the exception that stopped the work, or null
 * on success. Entries are enumerated twice, once to sum sizes and once to extract. Each entry's
 * canonical path must lie under the target directory, and existing files are kept unless
 * replaceAll is set.
 */
package com.evrirex.lib.framework.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts a zip file into a directory on a background thread. Entries that would land outside
 * the target directory are refused.
 */
public class ZipExtractorTask {

    /**
     * Every listener callback goes through this one main-looper handler, so they arrive in the
     * order posted.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final File input;
    private final File output;
    private final boolean replaceAll;
    private final ZipProg listener;

    public ZipExtractorTask(File in, File out, boolean replaceAll, ZipProg listener) {
        this.input = in;
        this.output = out;
        this.replaceAll = replaceAll;
        this.listener = listener;
    }

    public ZipExtractorTask(String in, String out, boolean replaceAll, ZipProg listener) {
        this(new File(in), new File(out), replaceAll, listener);
    }

    public void execute() {
        ThreadPoolExecutorUtil.getIOThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    unzip();
                } catch (Exception e) {
                    error = e;
                }
                // The error is copied into a final local so the anonymous Runnable can capture it.
                final Exception result = error;
                // Posted after all progress posts on the same handler, so onPostExecute always
                // arrives last.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onPostExecute(result);
                    }
                });
            }
        });
    }

    private void unzip() throws IOException {
        ZipFile zip = new ZipFile(input);
        try {
            long total = 0;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                // getSize returns -1 when the size is unknown; only positive sizes are counted, so
                // bytes written can exceed the maximum reported.
                long size = entries.nextElement().getSize();
                if (size > 0) total += size;
            }
            // Capped because the listener takes an int: a 3 GB archive reports 2147483647.
            final int max = (int) Math.min(Integer.MAX_VALUE, total);
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.setMax(max);
                }
            });
            // Failing to create the target directory aborts before any entry is written.
            if (!output.exists() && !output.mkdirs()) throw new IOException("cannot create " + output);
            // The trailing separator keeps a sibling such as "/data/out2/a" from passing the
            // prefix test for root "/data/out".
            String root = output.getCanonicalPath() + File.separator;
            long done = 0;
            entries = zip.entries();
            byte[] buf = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(output, entry.getName());
                // An entry such as "../a.txt" resolves outside the root and aborts the whole
                // extraction; files written before it stay on disk.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A skipped file adds nothing to the byte count and posts no progress.
                if (file.exists() && !replaceAll) continue;
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) parent.mkdirs();
                // The 8 KB buffer is reused for every entry; both streams are closed in the
                // finally block even if a write fails.
                InputStream in = new BufferedInputStream(zip.getInputStream(entry));
                OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        // Counts uncompressed bytes actually written, on the same scale as the
                        // maximum set earlier.
                        done += n;
                    }
                } finally {
                    CloseUtils.closeIO(in, out);
                }
                // Capped to int like the maximum, and posted only after the whole file has been
                // written.
                final int progress = (int) Math.min(Integer.MAX_VALUE, done);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onProgressUpdate(progress);
                    }
                });
            }
        } finally {
            // Closing in finally releases the archive on errors too, including the refused-entry
            // exception.
            zip.close();
        }
    }

    private static void post(Runnable r) {
        MAIN.post(r);
    }
}
