/*
 * Sends a request that is built afresh for each attempt, and repeats it under the retry, stop and
 * wait strategies of the request, or of the Retryer's defaults when the request has none. Attempts
 * count from 1 and share the start time of the first, so the stop strategy sees the total elapsed
 * time. Only the final outcome reaches the HttpCallBack: failures go through its onFailure(Call,
 * IOException), and answers are parsed here and posted to handleResponse. A destroyed lifecycle
 * owner ends the chain with no callback.
 */
package com.evrirex.common.http.retry;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends a {@link RetryerRequest} and repeats it according to its {@link RetryerParams}: after a
 * network failure, a non-2xx status, or an answer that the detector marks as failed (1), the
 * next attempt is scheduled after the wait time, unless the stop strategy says otherwise or the
 * lifecycle owner has been destroyed. The last outcome goes to the callback on the main thread.
 */
public class Retryer {
    private static final String TAG = "Retryer";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final RetryerParams defaultParams;

    public Retryer(RetryerParams retryerParams) {
        // With null params, the builder's default settings are used.
        this.defaultParams = retryerParams != null ? retryerParams : RetryerParamsBuilder.newBuilder().build();
    }

    public void enqueue(RetryerRequest request, HttpCallBack callBack) {
        RetryerParams params = request.getRetryerParams() != null ? request.getRetryerParams() : defaultParams;
        // elapsedRealtime is monotonic, so elapsed times stay correct if the wall clock changes.
        new Attempt(request, params, callBack, SystemClock.elapsedRealtime()).run(1);
    }

    private static boolean isDestroyed(LifecycleOwner owner) {
        // A request without an owner is never treated as destroyed.
        return owner != null && owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    private static final class Attempt {
        final RetryerRequest request;
        final RetryerParams params;
        final HttpCallBack callBack;
        final long startTime;

        Attempt(RetryerRequest request, RetryerParams params, HttpCallBack callBack, long startTime) {
            this.request = request;
            this.params = params;
            this.callBack = callBack;
            this.startTime = startTime;
        }

        void run(final int attemptNumber) {
            if (isDestroyed(request.getLifecycleOwner())) {
                Log.d(TAG, "owner destroyed, request dropped");
                return;
            }
            // A new Call for each attempt, because an OkHttp Call can be executed only once.
            Call call = request.getCallGenerator().createCall();
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Cancelled calls end quietly: they are neither retried nor reported.
                    if (call.isCanceled()) {
                        return;
                    }
                    if (!retry(attemptNumber, e, -1) && callBack != null) {
                        callBack.onFailure(call, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String body = null;
                    int code = response.code();
                    try {
                        ResponseBody responseBody = response.body();
                        // The body is read before the response is closed, because string() needs
                        // the open stream; a read error goes to onFailure, which may retry.
                        body = responseBody == null ? null : responseBody.string();
                    } catch (IOException e) {
                        response.close();
                        onFailure(call, e);
                        return;
                    } finally {
                        response.close();
                    }
                    // Non-2xx answers are retried like network errors, with judged -1 so the retry
                    // strategy can tell them from a detector verdict.
                    if (!response.isSuccessful()) {
                        IOException e = new IOException("HTTP " + code);
                        if (!retry(attemptNumber, e, -1) && callBack != null) {
                            callBack.onFailure(call, e);
                        }
                        return;
                    }
                    RetryerRequest.ResponseDataDetector detector = request.getResponseDataDetector();
                    // With no detector the answer counts as 0 and is not retried; only 1 triggers
                    // a retry. If the policy refuses, the answer still goes to handleResponse,
                    // which decides by its own parsing.
                    int judged = detector == null ? 0 : detector.onResult(body);
                    if (judged == 1 && retry(attemptNumber, null, judged)) {
                        return;
                    }
                    if (callBack != null) {
                        // Parsing runs on the OkHttp thread; only the handling is posted to the
                        // main thread.
                        final ResponseEntity entity = HttpResponseParser.parse(body);
                        entity.setUrl(call.request().url().toString());
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.handleResponse(entity);
                            }
                        });
                    }
                }
            });
        }

        /** Schedules the next attempt when the policy allows; returns whether it did. */
        boolean retry(final int attemptNumber, Throwable error, int judged) {
            if (!params.getRetryStrategy().shouldRetry(error, judged)) {
                return false;
            }
            // Example: attempt 2 ending 1500 ms after the first attempt began is checked as
            // shouldStop(2, 1500).
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            if (params.getStopStrategy().shouldStop(attemptNumber, elapsed)) {
                return false;
            }
            if (isDestroyed(request.getLifecycleOwner())) {
                // Returning true keeps the caller from reporting, so a destroyed owner receives
                // nothing.
                return true;
            }
            // Negative waits are clamped to 0, and the delay after attempt n comes from
            // computeSleepTime(n).
            long wait = Math.max(0L, params.getWaitStrategy().computeSleepTime(attemptNumber));
            Log.d(TAG, "retry attempt " + (attemptNumber + 1) + " in " + wait + " ms");
            MAIN.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The next attempt starts on the main thread and keeps the same start time.
                    Attempt.this.run(attemptNumber + 1);
                }
            }, wait);
            return true;
        }
    }
}
