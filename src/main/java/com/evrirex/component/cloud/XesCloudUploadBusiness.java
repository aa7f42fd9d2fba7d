/*
 * Each upload checks the entity's path, the file and the configured address. It then posts a
 * multipart form with type, dir, name and file parts through one shared OkHttpClient. The file
 * part is wrapped in ProgressBody, whose byte counts become percentages for the listener. The
 * reply is read, checked for HTTP success and parsed for the stored address. Every outcome reaches
 * the listener through the main-thread handler, and one XesCloudResult collects the details for
 * all callbacks of an upload.
 */
package com.evrirex.component.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Uploads local files to the cloud store with a multipart POST. The upload address comes from
 * settings ({@link #setUploadUrl(Context, String)}); the server answers JSON holding the stored
 * file's address in "url" (or data.url).
 */
public class XesCloudUploadBusiness {

    private static final String SP_NAME = "xes_cloud_upload";
    private static final String KEY_UPLOAD_URL = "upload_url";
    private static volatile OkHttpClient sClient;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public XesCloudUploadBusiness(Context context) {
        // The application context is kept when there is one. A null context leaves mContext null,
        // so getUploadUrl returns null and uploads fail with 1003.
        mContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Stores the upload service address used by every upload. */
    public static void setUploadUrl(Context context, String url) {
        // apply writes the preference in the background, but reads in the same process see the new
        // value at once.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_UPLOAD_URL, url).apply();
    }

    public static String getUploadUrl(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_UPLOAD_URL, null);
    }

    private static OkHttpClient client() {
        // Double-checked locking on the volatile field builds the client once and shares it, with
        // its timeouts, across all instances.
        if (sClient == null) {
            synchronized (XesCloudUploadBusiness.class) {
                if (sClient == null) {
                    sClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return sClient;
    }

    /** Uploads the entity's file in the background and reports on the main thread. */
    public void asyncUpload(final CloudUploadEntity entity, final XesStsUploadListener listener) {
        // Error numbers: 1001 no path, 1002 not a regular file, 1003 no upload address, 1004
        // transport or read failure, 1005 unparsable JSON, 1006 no address in the reply; an HTTP
        // error uses its status code.
        final XesCloudResult result = new XesCloudResult();
        if (entity == null || TextUtils.isEmpty(entity.getFilePath())) {
            // Even these early failures are posted, so the listener runs on the main thread after
            // asyncUpload returns.
            fail(result, listener, 1001, "file path is empty");
            return;
        }
        final File file = new File(entity.getFilePath());
        result.setFilePath(file.getAbsolutePath());
        if (!file.isFile()) {
            fail(result, listener, 1002, "file not found: " + entity.getFilePath());
            return;
        }
        String url = getUploadUrl(mContext);
        if (TextUtils.isEmpty(url)) {
            fail(result, listener, 1003, "upload url is not configured");
            return;
        }
        // The cloud path is put before the file name with no separator added, e.g. "logs/" and
        // "a.zip" give "logs/a.zip".
        String objectName = (entity.getCloudPath() == null ? "" : entity.getCloudPath()) + file.getName();
        MediaType mediaType = MediaType.parse(entity.getType() == CloudUploadEntity.TYPE_IMAGE
                ? "image/*" : "application/octet-stream");
        final long total = file.length();
        result.setTotalSize(total);
        RequestBody fileBody = new ProgressBody(RequestBody.create(mediaType, file), new ProgressBody.Progress() {
            int last = -1;

            @Override
            public void onWritten(long written) {
                // The percentage is truncated, e.g. 5,000 of 20,000 bytes gives 25; an empty file
                // counts as 100, which avoids dividing by zero.
                final int percent = total <= 0 ? 100 : (int) (written * 100 / total);
                // Only a changed percentage is posted, so small writes do not flood the main
                // thread.
                if (percent == last) {
                    return;
                }
                last = percent;
                result.setCurrentSize(written);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onProgress(result, percent);
                        }
                    }
                });
            }
        });
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("type", String.valueOf(entity.getType()))
                .addFormDataPart("dir", entity.getCloudPath() == null ? "" : entity.getCloudPath())
                .addFormDataPart("name", objectName)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(result, listener, 1004, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text;
                try {
                    // The body is read before the status check, so it is consumed for every reply;
                    // a read failure counts as 1004.
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    fail(result, listener, 1004, e.getMessage());
                    return;
                }
                if (!response.isSuccessful()) {
                    // Setting errorCode here keeps the HTTP code, because fail only fills
                    // errorCode while it is still null.
                    result.setErrorCode(String.valueOf(response.code()));
                    fail(result, listener, response.code(), "http " + response.code());
                    return;
                }
                String path = null;
                try {
                    JSONObject json = new JSONObject(text);
                    result.setSid(json.optString("sid", null));
                    // A top-level url wins; data.url is tried only when it is missing or empty.
                    path = json.optString("url", null);
                    JSONObject data = json.optJSONObject("data");
                    if (TextUtils.isEmpty(path) && data != null) {
                        path = data.optString("url", null);
                    }
                } catch (Exception e) {
                    fail(result, listener, 1005, "bad response: " + e.getMessage());
                    return;
                }
                if (TextUtils.isEmpty(path)) {
                    fail(result, listener, 1006, "no url in response");
                    return;
                }
                result.setHttpPath(path);
                result.setStatus(XesCloudResult.STATUS_SUCCESS);
                // The entity's status is changed only on success.
                entity.setStatus(XesCloudResult.STATUS_SUCCESS);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    private void fail(final XesCloudResult result, final XesStsUploadListener listener, int errorNo, String msg) {
        result.setStatus(XesCloudResult.STATUS_FAIL);
        result.setErrorNo(errorNo);
        // For failures other than HTTP ones, errorCode becomes the error number as text.
        if (result.getErrorCode() == null) {
            result.setErrorCode(String.valueOf(errorNo));
        }
        result.setErrorMsg(msg);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(result);
                }
            }
        });
    }

    /** Request body that reports how many bytes have been written. */
    private static class ProgressBody extends RequestBody {
        interface Progress {
            void onWritten(long written);
        }

        private final RequestBody delegate;
        private final Progress progress;

        ProgressBody(RequestBody delegate, Progress progress) {
            this.delegate = delegate;
            this.progress = progress;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Each write to the wrapped sink adds its byte count to a running total for this
            // writeTo call and reports that total.
            Sink counting = new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    progress.onWritten(written);
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            // The flush pushes bytes still held in the buffer through the counting sink before
            // writeTo returns; without it the end of the file could stay unsent and progress would
            // stop short.
            buffered.flush();
        }
    }
}
