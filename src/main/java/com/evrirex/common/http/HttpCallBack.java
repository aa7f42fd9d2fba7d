package com.evrirex.common.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Callback of a business request sent through {@link BaseHttp}. The answer is parsed with
 * {@link HttpResponseParser} and handed over on the main thread:
 * <ul>
 * <li>{@link #onPmSuccess(ResponseEntity)} when the server reports success;</li>
 * <li>{@link #onPmError(ResponseEntity)} when the server answers with a business error;</li>
 * <li>{@link #onFailure(String, Exception, String)} then {@link #onPmFailure(Throwable, String)}
 * when the request failed (network, HTTP status, unreadable body) or onPmSuccess threw.</li>
 * </ul>
 * With a {@link DataLoadEntity} the loading view of the activity set by {@link #setActivity}
 * follows the request, its error only when the caller began loading; with showError the error message is shown in a toast.
 */
public abstract class HttpCallBack implements Callback {
    private static final String TAG = "HttpCallBack";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static final String NET_ERROR_MSG = "网络异常，请稍后重试";

    private final boolean isShowError;
    private DataLoadEntity mDataLoadEntity;
    private Context mActivity;
    /** Url of the request this callback answers; set by the sender. */
    public String url;

    public HttpCallBack() {
        this(true);
    }

    /**
     * @param isShowError whether errors are shown in a toast
     */
    public HttpCallBack(boolean isShowError) {
        this.isShowError = isShowError;
    }

    public HttpCallBack(DataLoadEntity dataLoadEntity) {
        this(dataLoadEntity, true);
    }

    public HttpCallBack(DataLoadEntity dataLoadEntity, boolean isShowError) {
        this.mDataLoadEntity = dataLoadEntity;
        this.isShowError = isShowError;
    }

    /** Context (normally the activity) used for the loading view and toasts. */
    public void setActivity(Context context) {
        this.mActivity = context;
    }

    public Context getActivity() {
        return mActivity;
    }

    public boolean isShowError() {
        return isShowError;
    }

    public DataLoadEntity getDataLoadEntity() {
        return mDataLoadEntity;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** The server reported success; the data is in {@link ResponseEntity#getJsonObject()}. */
    public abstract void onPmSuccess(ResponseEntity responseEntity) throws Exception;

    /** The request failed or the success handler threw. */
    public void onPmFailure(Throwable error, String msg) {
        showLoadError();
        showToast(msg);
    }

    /** The server answered with a business error. */
    public void onPmError(ResponseEntity responseEntity) {
        showLoadError();
        if (responseEntity != null) {
            showToast(responseEntity.getErrorMsg());
        }
    }

    /** The request failed before a business answer was read; forwards to onPmFailure. */
    public void onFailure(String url, Exception error, String msg) {
        Log.w(TAG, "request failed url=" + url + " msg=" + msg, error);
        onPmFailure(error, msg);
    }

    /** Shows the error on the loading view, only where the caller began loading there. */
    private void showLoadError() {
        if (mDataLoadEntity != null && mActivity instanceof Activity && mDataLoadEntity.getStatus() == DataLoadEntity.STATUS_BEGIN_LOADING) {
            DataLoadManager.newInstance().loadDataStyle((Activity) mActivity, mDataLoadEntity.webDataError());
        }
    }

    private void showToast(String msg) {
        if (isShowError && mActivity != null && !TextUtils.isEmpty(msg)) {
            if (mActivity instanceof Activity && ((Activity) mActivity).isFinishing()) {
                return;
            }
            Toast.makeText(mActivity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** Handles a parsed answer on the calling thread. */
    public void handleResponse(ResponseEntity entity) {
        if (entity.isJsonError()) {
            onFailure(entity.getUrl(), new IOException("json error"), entity.getErrorMsg());
            return;
        }
        if (entity.getmStatus() == ResponseEntity.SUCCESS) {
            if (mDataLoadEntity != null && mActivity instanceof Activity) {
                DataLoadManager.newInstance().loadDataStyle((Activity) mActivity, mDataLoadEntity.webDataSuccess());
            }
            try {
                onPmSuccess(entity);
            } catch (Exception e) {
                Log.e(TAG, "onPmSuccess url=" + entity.getUrl(), e);
                onPmFailure(e, e.getMessage());
            }
        } else {
            onPmError(entity);
        }
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        final String url = call != null ? call.request().url().toString() : this.url;
        if (call != null && call.isCanceled()) {
            Log.d(TAG, "canceled " + url);
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onFailure(url, e, NET_ERROR_MSG);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final String url = call.request().url().toString();
        try {
            if (!response.isSuccessful()) {
                final int code = response.code();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailure(url, new IOException("HTTP " + code), NET_ERROR_MSG);
                    }
                });
                return;
            }
            ResponseBody body = response.body();
            final ResponseEntity entity = HttpResponseParser.parse(body == null ? null : body.string());
            entity.setUrl(url);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    handleResponse(entity);
                }
            });
        } catch (IOException e) {
            onFailure(call, e);
        } finally {
            response.close();
        }
    }
}
