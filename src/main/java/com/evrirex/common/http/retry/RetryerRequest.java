package com.evrirex.common.http.retry;

import androidx.lifecycle.LifecycleOwner;

import okhttp3.Call;

/**
 * One retrying request: a generator producing a fresh OkHttp call per attempt, the retry policy,
 * an optional detector that judges answers and an optional lifecycle that ends retrying.
 */
public class RetryerRequest {

    /** Builds the call of one attempt. */
    public interface CallGenerator {
        Call createCall();
    }

    /** Judges the text of an answer: 1 success, 0 business failure (retry). */
    public interface ResponseDataDetector {
        int onResult(String responseData);
    }

    private final CallGenerator callGenerator;
    private final RetryerParams retryerParams;
    private final ResponseDataDetector responseDataDetector;
    private final LifecycleOwner lifecycleOwner;

    RetryerRequest(CallGenerator callGenerator, RetryerParams retryerParams,
                   ResponseDataDetector responseDataDetector, LifecycleOwner lifecycleOwner) {
        this.callGenerator = callGenerator;
        this.retryerParams = retryerParams;
        this.responseDataDetector = responseDataDetector;
        this.lifecycleOwner = lifecycleOwner;
    }

    public CallGenerator getCallGenerator() {
        return callGenerator;
    }

    public RetryerParams getRetryerParams() {
        return retryerParams;
    }

    public ResponseDataDetector getResponseDataDetector() {
        return responseDataDetector;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }
}
