/*
 * Writes a PDF for sharing into one cache folder, either by decoding base64 text on a new thread
 * or by downloading a url with a shared OkHttp client. Both paths name the file through
 * getFileLocal, so the same fileName always maps to the same file and a later save overwrites it.
 * Results reach PDFLoadCallback on the main thread through success and fail, and cleanFileLocal
 * empties the folder.
 */
package com.evrirex.parentsmeeting.module.browser.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Prepares a PDF a page wants to share: either decodes the base64 text it sent or downloads the
 * file from a url. The file goes to the app's external cache folder "share_pdf" (internal cache
 * when there is no external one) under the given name; {@link #getFileLocal} finds it again.
 */
public class Base64ToPdfConverter {
    private static final String DIR = "share_pdf";
    /**
     * Posts every callback to the main thread, since conversion and downloads finish on worker
     * threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static OkHttpClient client;

    /**
     * Built on first use and then shared by every download, with 15 seconds to connect and 60
     * seconds allowed per read.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    private static File dir(Context context) {
        File base = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is the fallback.
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The local file for fileName: ".pdf" is added when missing and path separators removed. */
    public static File getFileLocal(Context context, String fileName) {
        // Null or empty gives "share.pdf", and "a/b" gives "a_b.pdf". "Report.PDF" stays as it is,
        // because the extension check ignores case.
        String name = TextUtils.isEmpty(fileName) ? "share" : fileName.replace("/", "_").replace("\\", "_");
        if (!name.toLowerCase().endsWith(".pdf")) {
            name = name + ".pdf";
        }
        return new File(dir(context), name);
    }

    /** Deletes every file prepared earlier. */
    public static void cleanFileLocal() {
        try {
            // Uses the app context from ContextManager because no context is passed in; without
            // one nothing is deleted.
            Context context = com.evrirex.lib.framework.are.ContextManager.getContext();
            if (context == null) {
                return;
            }
            File[] files = dir(context).listFiles();
            if (files != null) {
                for (File f : files) {
                    // Only direct entries are removed; delete leaves a non-empty subfolder in
                    // place without reporting it.
                    f.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Decodes base64Data (a "data:...;base64," prefix is allowed) into the PDF file. */
    public static void convert(final Context context, final String base64Data, final String fileName,
                               final PDFLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OutputStream out = null;
                try {
                    String data = base64Data;
                    // Everything up to and including "base64," is dropped, so
                    // "data:application/pdf;base64,XYZ" decodes only XYZ, and text without the
                    // marker is decoded whole.
                    int comma = data.indexOf("base64,");
                    if (comma >= 0) {
                        data = data.substring(comma + "base64,".length());
                    }
                    // Base64.decode throws IllegalArgumentException on bad input, which the catch
                    // turns into onFail; a null base64Data fails at indexOf and ends up there the
                    // same way.
                    byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                    File file = getFileLocal(context, fileName);
                    out = new FileOutputStream(file);
                    out.write(bytes);
                    out.flush();
                    success(callback);
                } catch (Exception e) {
                    fail(callback, "PDF转换失败: " + e.getMessage());
                } finally {
                    // The stream is closed after success has been posted, and also on failure.
                    closeQuietly(out);
                }
            }
        }, "Base64ToPdf").start();
    }

    /** Downloads fileUrl into the PDF file. */
    public static void downLoaderPdf(final Context context, String fileUrl, final String fileName,
                                     final PDFLoadCallback callback) {
        Request request;
        try {
            // Request.Builder.url throws on a null or malformed url, so that case reports failure
            // without a network call.
            request = new Request.Builder().url(fileUrl).get().build();
        } catch (Exception e) {
            fail(callback, "PDF地址无效");
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, "PDF下载失败: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    ResponseBody body = response.body();
                    // A non-2xx status or a missing body fails with the status code, such as 404,
                    // and no file is written.
                    if (!response.isSuccessful() || body == null) {
                        fail(callback, "PDF下载失败: " + response.code());
                        return;
                    }
                    File file = getFileLocal(context, fileName);
                    in = body.byteStream();
                    out = new FileOutputStream(file);
                    // Copied in 8 KB chunks straight to disk, so the whole PDF is never held in
                    // memory.
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                    success(callback);
                } catch (Exception e) {
                    fail(callback, "PDF保存失败: " + e.getMessage());
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                    // Closing the response releases the connection on every path, including the
                    // early return.
                    response.close();
                }
            }
        });
    }

    private static void success(final PDFLoadCallback callback) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    private static void fail(final PDFLoadCallback callback, final String msg) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(msg);
            }
        });
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
