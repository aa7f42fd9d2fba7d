package com.evrirex.common.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * The OkHttp layer under {@link com.evrirex.common.base.BaseHttpBusiness}: builds form, JSON,
 * GET and multipart requests from {@link HttpRequestParams} and sends them with one shared
 * client. Business answers go to an {@link HttpCallBack}; "NoBusiness" variants hand the raw
 * OkHttp answer to a plain {@link Callback}.
 * <p>
 * A failed business request caused by the network is sent once more: the {@link OnRefresh}
 * given by the caller is asked to refresh the public parameters (log ids, timestamps) first.
 */
public class BaseHttp {
    private static final String TAG = "BaseHttp";
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
    private static final int DEFAULT_TIMEOUT_SECONDS = 15;

    private static volatile OkHttpClient sOkHttpClient;

    protected Context mContext;

    /** Re-applies the public parameters of a request before it is sent again. */
    public interface OnRefresh {
        void onRefresh(String url, HttpRequestParams httpRequestParams);
    }

    public BaseHttp(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** The client shared by all requests. */
    public static OkHttpClient getDefaultOkHttpClient() {
        if (sOkHttpClient == null) {
            synchronized (BaseHttp.class) {
                if (sOkHttpClient == null) {
                    sOkHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .writeTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .addInterceptor(new DveIpCheckoutInterceptor())
                            .build();
                }
            }
        }
        return sOkHttpClient;
    }

    /**
     * The client for a request: the shared one, or a derived one when the request sets its own
     * read/write timeout.
     */
    protected OkHttpClient getOkHttpClient(HttpRequestParams httpRequestParams) {
        OkHttpClient client = getDefaultOkHttpClient();
        if (httpRequestParams != null && httpRequestParams.getWriteAndreadTimeOut() > 0) {
            int seconds = httpRequestParams.getWriteAndreadTimeOut();
            return client.newBuilder()
                    .readTimeout(seconds, TimeUnit.SECONDS)
                    .writeTimeout(seconds, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    private static void addHeaders(Request.Builder builder, HttpRequestParams params) {
        if (params == null || params.getHeaderParams() == null) {
            return;
        }
        for (Map.Entry<String, String> e : params.getHeaderParams().entrySet()) {
            if (!TextUtils.isEmpty(e.getKey()) && e.getValue() != null) {
                builder.header(e.getKey(), e.getValue());
            }
        }
    }

    private static FormBody buildForm(HttpRequestParams params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null && params.getBodyParams() != null) {
            for (Map.Entry<String, String> e : params.getBodyParams().entrySet()) {
                if (e.getKey() != null) {
                    form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
        }
        return form.build();
    }

    /** A form POST request; the callback learns the url. */
    protected Request createBasePostRequest(String url, HttpRequestParams params, HttpCallBack httpCallBack, OnRefresh onRefresh) {
        if (httpCallBack != null) {
            httpCallBack.setUrl(url);
        }
        Request.Builder builder = new Request.Builder().url(url).post(buildForm(params));
        addHeaders(builder, params);
        return builder.build();
    }

    /**
     * A JSON POST request; the body is {@link HttpRequestParams#getJson()} or, when none is set,
     * the body parameters as one JSON object ("{}" without any).
     */
    protected Request createBaseJsonSendPostRequest(String url, HttpRequestParams params, HttpCallBack httpCallBack, OnRefresh onRefresh) {
        if (httpCallBack != null) {
            httpCallBack.setUrl(url);
        }
        String json = params == null ? "{}" : !TextUtils.isEmpty(params.getJson()) ? params.getJson()
                : new JSONObject(params.getBodyParams()).toString();
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(MEDIA_TYPE_JSON, json));
        addHeaders(builder, params);
        return builder.build();
    }

    /** A GET request with the body parameters as query parameters. */
    protected Request createBaseGetRequest(String url, HttpRequestParams params) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        if (params != null && params.getBodyParams() != null) {
            for (Map.Entry<String, String> e : params.getBodyParams().entrySet()) {
                if (e.getKey() != null) {
                    urlBuilder.addQueryParameter(e.getKey(), e.getValue());
                }
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
        addHeaders(builder, params);
        return builder.build();
    }

    /**
     * Sends a business request; on a network failure the request is rebuilt once (after
     * onRefresh) and sent again before the callback hears of the failure.
     */
    private void enqueueWithOneResend(final String url, final HttpRequestParams params, final HttpCallBack httpCallBack,
                                      final OnRefresh onRefresh, final boolean json) {
        final HttpCallBack callBack = httpCallBack != null ? httpCallBack : new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
            }
        };
        Request request;
        try {
            request = json ? createBaseJsonSendPostRequest(url, params, callBack, onRefresh)
                    : createBasePostRequest(url, params, callBack, onRefresh);
        } catch (Exception e) {
            failLater(params, callBack, e);
            return;
        }
        getOkHttpClient(params).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled() || onRefresh == null || params == null) {
                    callBack.onFailure(call, e);
                    return;
                }
                Log.d(TAG, "resend after " + e + " url=" + url);
                HttpRequestParams again = params.createPrivateHttpRequestParams();
                onRefresh.onRefresh(url, again);
                Request retry = json ? createBaseJsonSendPostRequest(url, again, callBack, onRefresh)
                        : createBasePostRequest(url, again, callBack, onRefresh);
                getOkHttpClient(again).newCall(retry).enqueue(callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callBack.onResponse(call, response);
            }
        });
    }

    /**
     * Reports a request that could not be built as a network failure is reported: from the client's
     * thread, then on the main thread, never inside the call that asked.
     */
    private void failLater(HttpRequestParams params, final HttpCallBack callBack, final Exception e) {
        getOkHttpClient(params).dispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure((Call) null, new IOException(e));
            }
        });
    }

    protected void baseSendPost(String url, HttpRequestParams params, HttpCallBack httpCallBack, OnRefresh onRefresh) {
        enqueueWithOneResend(url, params, httpCallBack, onRefresh, false);
    }

    protected void baseJsonSendPost(String url, HttpRequestParams params, HttpCallBack httpCallBack, OnRefresh onRefresh) {
        enqueueWithOneResend(url, params, httpCallBack, onRefresh, true);
    }

    /** A form POST whose raw answer goes to the given OkHttp callback. */
    protected void baseSendPostNoBusiness(String url, HttpRequestParams params, Callback responseCallback) {
        Request request = createBasePostRequest(url, params, null, null);
        getOkHttpClient(params).newCall(request).enqueue(responseCallback);
    }

    protected void baseSendGet(String url, HttpRequestParams params, HttpCallBack httpCallBack) {
        if (httpCallBack != null) {
            httpCallBack.setUrl(url);
        }
        Request request;
        try {
            request = createBaseGetRequest(url, params);
        } catch (Exception e) {
            if (httpCallBack != null) {
                failLater(params, httpCallBack, e);
            }
            return;
        }
        Call call = getOkHttpClient(params).newCall(request);
        if (httpCallBack != null) {
            call.enqueue(httpCallBack);
        } else {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        }
    }

    /**
     * A GET whose raw answer goes to the given callback.
     *
     * @param callSync true to run the call on the calling thread and report to the callback
     *                 before returning
     */
    protected void baseSendGetNoBusiness(String url, HttpRequestParams params, boolean callSync, Callback responseCallback) {
        Call call = getOkHttpClient(params).newCall(createBaseGetRequest(url, params));
        if (!callSync) {
            call.enqueue(responseCallback);
            return;
        }
        try {
            Response response = call.execute();
            responseCallback.onResponse(call, response);
        } catch (IOException e) {
            responseCallback.onFailure(call, e);
        }
    }

    /** A blocking GET; null when the request failed. The caller closes the answer. */
    protected Response baseSendGetNoBusinessSync(String url, HttpRequestParams params) {
        try {
            return getOkHttpClient(params).newCall(createBaseGetRequest(url, params)).execute();
        } catch (Exception e) {
            Log.w(TAG, "sync get failed " + url, e);
            return null;
        }
    }

    /**
     * A multipart POST with the body fields and the files of the parameters; the progress of the
     * body goes to progressCallBack.
     */
    protected void baseUpload(String url, HttpRequestParams params, HttpCallBack httpCallBack, final ProgressCallBack progressCallBack) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.getBodyParams().entrySet()) {
            if (e.getKey() != null) {
                multipart.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
            File file = e.getValue();
            multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(MEDIA_TYPE_STREAM, file));
        }
        RequestBody body = multipart.build();
        if (progressCallBack != null) {
            body = new ProgressRequestBody(body, progressCallBack);
        }
        if (httpCallBack != null) {
            httpCallBack.setUrl(url);
        }
        Request.Builder builder = new Request.Builder().url(url).post(body);
        addHeaders(builder, params);
        Call call = getOkHttpClient(params).newCall(builder.build());
        if (httpCallBack != null) {
            call.enqueue(httpCallBack);
        } else {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        }
    }

    /**
     * Downloads url into the directory dir; the file keeps the last segment of the url path.
     *
     * @return the call, so that the caller can cancel it
     */
    public Call download(String url, String dir, DownloadCallBack callBack) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        String name = httpUrl == null || httpUrl.pathSegments().isEmpty() ? String.valueOf(url.hashCode())
                : httpUrl.pathSegments().get(httpUrl.pathSegments().size() - 1);
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(url.hashCode());
        }
        return downloadRenew(url, new File(dir, name), callBack);
    }

    /**
     * Downloads url into the given file, replacing it.
     *
     * @return the call, so that the caller can cancel it
     */
    public Call downloadRenew(String url, final File target, final DownloadCallBack callBack) {
        Call call = getDefaultOkHttpClient().newCall(new Request.Builder().url(url).get().build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "download failed " + call.request().url(), e);
                if (callBack != null) {
                    callBack.postFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                File tmp = new File(target.getPath() + ".tmp");
                try {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(tmp);
                    try {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0 && callBack != null) {
                                callBack.postProgress((int) (done * 100 / total));
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (target.exists()) {
                        target.delete();
                    }
                    if (!tmp.renameTo(target)) {
                        throw new IOException("cannot move " + tmp + " to " + target);
                    }
                    if (callBack != null) {
                        callBack.postSuccess();
                    }
                } catch (IOException e) {
                    tmp.delete();
                    Log.w(TAG, "download failed " + call.request().url(), e);
                    if (callBack != null) {
                        callBack.postFailed();
                    }
                } finally {
                    response.close();
                }
            }
        });
        return call;
    }

    /** Reports how many bytes of a request body have been written. */
    private static final class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final ProgressCallBack progressCallBack;

        ProgressRequestBody(RequestBody delegate, ProgressCallBack progressCallBack) {
            this.delegate = delegate;
            this.progressCallBack = progressCallBack;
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
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    progressCallBack.onProgress(written, total, total > 0 && written >= total);
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }
}
