/*
 * Extracts every entry of a zip archive into a destination directory. The private unzip does the
 * work: it rejects any entry whose canonical path leaves the destination, creates directories,
 * copies files through one buffer and reports a percentage after each entry. zipFile runs it on
 * one shared worker thread, so extraction tasks run one at a time in submission order, and posts
 * progress, success or failure to the main thread. The public unzip runs it on the caller's
 * thread, without progress, and returns the files written.
 */
package com.evrirex.common.util.zip;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts zip archives. {@link #zipFile} works on a background thread and reports on the main
 * thread; {@link #unzip} does the same work on the calling thread.
 */
public class ZipUtils {

    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * A single thread serves all tasks, so two extractions never overlap.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Callbacks are posted to the main looper so listeners may touch views.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Extracts zip into destDir in the background. Progress is the percentage of entries done.
     * Fails (status -1) when the archive cannot be read or an entry would land outside destDir.
     */
    public static void zipFile(final File zip, final File destDir, final ZipCallBack<Integer> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    unzip(zip, destDir, new ProgressListener() {
                        @Override
                        public void onProgress(final int percent) {
                            if (callBack != null) {
                                MAIN.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.onProgressUpdate(percent);
                                    }
                                });
                            }
                        }
                    });
                    if (callBack != null) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onDataSucess();
                            }
                        });
                    }
                } catch (final Exception e) {
                    if (callBack != null) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                // String.valueOf turns a null exception message into the text
                                // "null"; -1 is the only status passed here.
                                callBack.onDataFail(-1, String.valueOf(e.getMessage()));
                            }
                        });
                    }
                }
            }
        });
    }

    /** Extracts zip into destDir on the calling thread and returns the files written. */
    public static List<File> unzip(File zip, File destDir) throws IOException {
        return unzip(zip, destDir, null);
    }

    private static List<File> unzip(File zip, File destDir, ProgressListener listener) throws IOException {
        if (zip == null || !zip.isFile()) {
            throw new IOException("zip not found: " + zip);
        }
        // An existing destDir is reused, and entries with the same names overwrite its files.
        if (!destDir.exists() && !destDir.mkdirs()) {
            throw new IOException("cannot create " + destDir);
        }
        // The trailing separator keeps a sibling such as /data/out2 from passing the prefix test
        // for /data/out.
        String base = destDir.getCanonicalPath() + File.separator;
        List<File> written = new ArrayList<>();
        ZipFile zipFile = new ZipFile(zip);
        try {
            int total = zipFile.size();
            int done = 0;
            byte[] buffer = new byte[BUFFER_SIZE];
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(destDir, entry.getName());
                String path = target.getCanonicalPath();
                // The separator is appended to path as well, so an entry that resolves to destDir
                // itself passes. An entry like ../x throws, and the entries extracted before it
                // stay on disk.
                if (!(path + File.separator).startsWith(base)) {
                    throw new IOException("entry outside target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    InputStream in = zipFile.getInputStream(entry);
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                    try {
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        // Closing inside the try lets a flush failure be thrown instead of
                        // swallowed; the close in finally then repeats it.
                        out.close();
                    } finally {
                        closeQuietly(in);
                        closeQuietly(out);
                    }
                    written.add(target);
                }
                // Directory entries count too; with 3 entries the progress goes 33, 66, 100.
                done++;
                if (listener != null && total > 0) {
                    listener.onProgress(done * 100 / total);
                }
            }
        } finally {
            // Closes the archive even when an entry throws.
            zipFile.close();
        }
        return written;
    }

    /**
     * Swallows close errors so they don't mask the exception already in flight.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }

    private interface ProgressListener {
        void onProgress(int percent);
    }
}
