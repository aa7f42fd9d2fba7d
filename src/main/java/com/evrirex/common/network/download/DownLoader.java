/*
 * The constructor only stores the info; start does the work. It adds the listener and, if no
 * download is running, marks one running and enqueues a GET on the shared OkHttp client. The
 * response streams into "<fileName>.tmp", posting progress per read, then is MD5-checked and
 * renamed over the target. The field call marks the current attempt: the Call-taking fail and
 * finish act only while their call is still the current one. Every listener callback goes through
 * post on the main looper, and stop cancels the current call and clears running.
 */
package com.evrirex.common.network.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrirex.common.http.BaseHttp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one file with OkHttp into a temporary file, checks its MD5 and moves it in place.
 * Several listeners may follow the same download; {@link #start} while running only adds the
 * listener.
 */
public class DownLoader {
    /**
     * Codes handed to onFail; FAIL_NETWORK is also used when the url cannot be parsed.
     */
    public static final int FAIL_NETWORK = 1;
    public static final int FAIL_HTTP = 2;
    public static final int FAIL_IO = 3;
    public static final int FAIL_MD5 = 4;
    public static final int FAIL_CANCELED = 5;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final DownLoadInfo info;
    private final List<DownloadListener> listeners = new ArrayList<>();
    /**
     * Compared by identity in fail and finish to tell the current attempt from earlier ones.
     */
    private Call call;
    private boolean running;
    private String errorMessage = "";

    public DownLoader(DownLoadInfo info) {
        this.info = info;
    }

    public DownLoader(Context context, DownLoadInfo info) {
        this(info);
    }

    public DownLoadInfo getDownLoadInfo() {
        return info;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    /** Message of the last failure, "" when none. */
    public String getDownloadResultErrorMessage() {
        return errorMessage;
    }

    public synchronized void deleteDownloadListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** Starts the download (or joins the one running) and reports to the listener. */
    public void start(DownloadListener listener) {
        synchronized (this) {
            // A listener that joins a running download gets only the callbacks posted after its
            // delivery time, not the earlier onStart or progress.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
            if (running) {
                return;
            }
            running = true;
            errorMessage = "";
            // Nulling the call means a late callback from a previous attempt no longer matches
            // until the new call is stored.
            call = null;
        }
        final File dir = new File(info.getFolderPath());
        final File target = new File(dir, info.getFileName());
        // The temporary file sits in the target folder, so renameTo stays within one directory;
        // stop(true) deletes this same path.
        final File tmp = new File(dir, info.getFileName() + ".tmp");
        post(new Each() {
            @Override
            public void run(DownloadListener l) {
                l.onStart(info.getUrl());
            }
        });
        Request request;
        try {
            // OkHttp's url() throws IllegalArgumentException for a malformed url; no call exists
            // yet, so the unchecked fail is used.
            request = new Request.Builder().url(info.getUrl()).get().build();
        } catch (IllegalArgumentException e) {
            fail(FAIL_NETWORK, "bad url " + info.getUrl());
            return;
        }
        // The call is stored before enqueue so that an early callback already finds itself
        // current.
        Call newCall = BaseHttp.getDefaultOkHttpClient().newCall(request);
        synchronized (this) {
            call = newCall;
        }
        newCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // After stop the cancelled call is still the current one, so listeners receive
                // onFail(FAIL_CANCELED).
                fail(c, c.isCanceled() ? FAIL_CANCELED : FAIL_NETWORK, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    ResponseBody body = response.body();
                    // For example a 404 answer fails with FAIL_HTTP and the message "HTTP 404".
                    if (!response.isSuccessful() || body == null) {
                        fail(c, FAIL_HTTP, "HTTP " + response.code());
                        return;
                    }
                    if (!dir.exists() && !dir.mkdirs()) {
                        fail(c, FAIL_IO, "cannot create " + dir);
                        return;
                    }
                    // contentLength is -1 when the server sends no length, and that value reaches
                    // onProgressChange as total.
                    final long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(tmp);
                    try {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // One main-thread post is made per read, each carrying the running
                            // byte count.
                            final long current = done;
                            post(new Each() {
                                @Override
                                public void run(DownloadListener l) {
                                    l.onProgressChange(current, total);
                                }
                            });
                        }
                    } finally {
                        // Both streams are closed before the MD5 check, so the digest reads the
                        // completely written file.
                        out.close();
                        in.close();
                    }
                    // A null or empty expected MD5 skips the check; md5() gives lower-case hex and
                    // "" on read errors, and "" never equals a non-empty expected value.
                    if (!TextUtils.isEmpty(info.getMd5()) && !info.getMd5().equalsIgnoreCase(md5(tmp))) {
                        tmp.delete();
                        fail(c, FAIL_MD5, "md5 mismatch");
                        return;
                    }
                    // The old target is removed first because renameTo's behaviour with an
                    // existing destination depends on the platform.
                    if (target.exists()) {
                        target.delete();
                    }
                    if (!tmp.renameTo(target)) {
                        fail(c, FAIL_IO, "cannot move " + tmp);
                        return;
                    }
                    // Success also goes through the call check, so a replaced attempt cannot
                    // report success.
                    finish(c, true, 0);
                } catch (IOException e) {
                    // Read errors after a cancel arrive here too; isCanceled turns them into
                    // FAIL_CANCELED instead of FAIL_IO.
                    tmp.delete();
                    fail(c, c.isCanceled() ? FAIL_CANCELED : FAIL_IO, String.valueOf(e.getMessage()));
                } finally {
                    // Runs on every path, including the early returns.
                    response.close();
                }
            }
        });
    }

    /**
     * Cancels the download.
     *
     * @param deleteFile also delete the partly written file
     */
    public void stop(boolean deleteFile) {
        Call c;
        synchronized (this) {
            // running is cleared at once, so a start right after stop begins a new call.
            c = call;
            running = false;
        }
        if (c != null) {
            c.cancel();
        }
        if (deleteFile) {
            // Only the partial file is deleted; an already completed target stays.
            new File(info.getFolderPath(), info.getFileName() + ".tmp").delete();
        }
    }

    /**
     * No call check; used before any call exists.
     */
    private void fail(int code, String message) {
        errorMessage = message;
        finish(false, code);
    }

    private void fail(Call c, int code, String message) {
        synchronized (this) {
            if (call == c) {
                fail(code, message);
            }
        }
    }

    private void finish(Call c, boolean success, int code) {
        synchronized (this) {
            if (call == c) {
                finish(success, code);
            }
        }
    }

    private void finish(final boolean success, final int code) {
        synchronized (this) {
            // Cleared before posting, so a listener may call start from onFinish and get a fresh
            // download.
            running = false;
            call = null;
        }
        post(new Each() {
            @Override
            public void run(DownloadListener l) {
                if (success) {
                    l.onSuccess(info.getFolderPath(), info.getFileName());
                } else {
                    l.onFail(code);
                }
                l.onFinish();
            }
        });
    }

    private interface Each {
        void run(DownloadListener listener);
    }

    private void post(final Each each) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadListener> copy;
                synchronized (DownLoader.this) {
                    // The list is copied on the main thread at delivery time, so a listener may
                    // remove itself inside a callback without disturbing the loop.
                    copy = new ArrayList<>(listeners);
                }
                for (DownloadListener l : copy) {
                    each.run(l);
                }
            }
        });
    }

    /** Lower-case hex MD5 of a file, "" when it cannot be read. */
    static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x prints a negative byte as its unsigned value, so every byte gives two
                // digits, for example -1 gives "ff", 32 characters in all.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing file or any other failure yields "".
            return "";
        }
    }
}
