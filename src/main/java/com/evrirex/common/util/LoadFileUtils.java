/*
 * Resolves cache directories and downloads configuration files over OkHttp into the module
 * download directory, optionally checking them by MD5. loadFileFromServer first compares an
 * existing target with the expected MD5 through fileMd5. Otherwise it enqueues a request on the
 * lazily built shared client. The network callback streams the body into a ".tmp" sibling, checks
 * its MD5 and then replaces the target by renaming. Every notification, postFail included, is
 * posted through the shared MAIN handler, so a caller's callback always runs on the main thread
 * and never on the OkHttp thread.
 */
package com.evrirex.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity.DownLoadFileInfo;
import com.evrirex.lib.frameutils.file.XesFilePathProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Cache directories and the download of the app's configuration files (area data...) into the
 * module download directory.
 */
public class LoadFileUtils {

    /** Module directory the configuration files are downloaded to. */
    public static final String DOWNLOAD_MODULE = "xuesersi/download";

    /**
     * Main-looper handler shared by all posts of this class, so callbacks can touch views
     * directly.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * volatile so that the double-checked creation in client() hands other threads a fully built
     * client.
     */
    private static volatile OkHttpClient sClient;

    /**
     * A directory of the given name under the app's cache directory (external when mounted),
     * created if missing.
     */
    public static File geCacheFile(Context context, String dirName) {
        File root = null;
        if (context != null) {
            try {
                // Null when external storage is not available, which the next check covers by
                // using the internal cache directory.
                root = context.getExternalCacheDir();
            } catch (Exception ignore) {
                root = null;
            }
            if (root == null) {
                root = context.getCacheDir();
            }
        }
        // Only reached without a context; the JVM temp directory is the last fallback.
        if (root == null) {
            root = new File(System.getProperty("java.io.tmpdir", "/tmp"));
        }
        // An empty or null dirName returns the root itself rather than a subdirectory.
        File dir = TextUtils.isEmpty(dirName) ? root : new File(root, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Downloads the file of {@code info} into the module download directory under its file name.
     * When an MD5 is given, a file already there with that MD5 is kept and a download that does
     * not match is deleted and reported as failed. Callbacks come on the main thread.
     */
    public static void loadFileFromServer(Context context, final DownLoadFileInfo info, final LoadFileCallBack callBack) {
        if (info == null || TextUtils.isEmpty(info.fileUrl)) {
            postFail(callBack, -1, "no file url");
            return;
        }
        // Without an explicit name, the text after the last slash of the URL is used, e.g. a URL
        // ending in "/area/city.json" gives "city.json".
        String fileName = !TextUtils.isEmpty(info.fileName) ? info.fileName
                : info.fileUrl.substring(info.fileUrl.lastIndexOf('/') + 1);
        File dir = new File(XesFilePathProvider.getModulePath(DOWNLOAD_MODULE));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final File target = new File(dir, fileName);
        final String md5 = info.fileMD5;
        // Without an MD5 an existing file is never trusted and the download always runs; with one,
        // a matching file short-circuits to success without any network call.
        if (!TextUtils.isEmpty(md5) && target.exists() && md5.equalsIgnoreCase(fileMd5(target))) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.success();
                    }
                }
            });
            return;
        }
        // start is posted before the request is enqueued, so on the main queue it comes ahead of
        // any progress or fail that the network thread posts later.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.start();
                }
            }
        });
        Request request = new Request.Builder().url(info.fileUrl).build();
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp thread; -1 marks a failure that has no HTTP status.
                postFail(callBack, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body is reported with the HTTP code and message;
                // the response is closed here because the finally below is not reached.
                if (!response.isSuccessful() || body == null) {
                    postFail(callBack, response.code(), response.message());
                    response.close();
                    return;
                }
                // Writing to a separate .tmp file leaves a previous target untouched until the new
                // copy is complete and verified.
                File temp = new File(target.getAbsolutePath() + ".tmp");
                // contentLength is -1 when the server sends no length, and the rate below then
                // stays 0.
                long total = body.contentLength();
                long done = 0;
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = body.byteStream();
                    out = new FileOutputStream(temp);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        // E.g. total 20480 and done 8192 give rate 0.4 and sizeKb 8.
                        final float rate = total > 0 ? (float) done / total : 0f;
                        final int sizeKb = (int) (done / 1024);
                        // One post per chunk read, so progress arrives at most once per 8 KB
                        // buffer.
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    callBack.progress(rate, sizeKb);
                                }
                            }
                        });
                    }
                    out.flush();
                } catch (IOException e) {
                    // A partial temp file is removed; the finally block still closes the streams
                    // and the response before this return completes.
                    temp.delete();
                    postFail(callBack, response.code(), e.getMessage());
                    return;
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                    response.close();
                }
                // Checked only after the finally has closed the output stream, so every written
                // byte is in the file being hashed.
                if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(fileMd5(temp))) {
                    temp.delete();
                    postFail(callBack, response.code(), "md5 mismatch");
                    return;
                }
                // The old target is removed first because File.renameTo can fail when the
                // destination already exists.
                if (target.exists()) {
                    target.delete();
                }
                if (!temp.renameTo(target)) {
                    temp.delete();
                    postFail(callBack, response.code(), "rename failed");
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.success();
                        }
                    }
                });
            }
        });
    }

    /** Lower-case hex MD5 of a file, or null when it cannot be read. */
    public static String fileMd5(File file) {
        // Null for a missing file or a directory; equalsIgnoreCase(null) is false, so the MD5
        // comparisons treat it as a mismatch.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Signum 1 keeps the digest positive, and %032x pads leading zeros so the hex string
            // is always 32 characters long.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static OkHttpClient client() {
        if (sClient == null) {
            synchronized (LoadFileUtils.class) {
                if (sClient == null) {
                    // Built once and reused by every download, with a 15 s connect and a 30 s read
                    // timeout.
                    sClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return sClient;
    }

    /**
     * Safe to call from any thread; a null callback turns the post into a no-op.
     */
    private static void postFail(final LoadFileCallBack callBack, final int code, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.fail(code, msg);
                }
            }
        });
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                // Close errors are ignored so that cleanup in a finally block cannot replace the
                // outcome already decided.
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }
}
