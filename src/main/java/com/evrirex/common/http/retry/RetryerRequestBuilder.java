/*
 * Collects the parts of one RetryerRequest through chained setters and checks them at build time.
 * Only the call generator is mandatory.
 */
package com.evrirex.common.http.retry;

import androidx.lifecycle.LifecycleOwner;

/**
 * Builds a {@link RetryerRequest}. A call generator is required.
 */
public class RetryerRequestBuilder {
    private RetryerRequest.CallGenerator callGenerator;
    private RetryerParams retryerParams;
    private RetryerRequest.ResponseDataDetector responseDataDetector;
    private LifecycleOwner lifecycleOwner;

    /**
     * Private, so newBuilder is the only way to get a builder.
     */
    private RetryerRequestBuilder() {
    }

    public static RetryerRequestBuilder newBuilder() {
        return new RetryerRequestBuilder();
    }

    public RetryerRequestBuilder withCallGenerator(RetryerRequest.CallGenerator callGenerator) {
        this.callGenerator = callGenerator;
        return this;
    }

    /**
     * No defaults are applied here. Unlike RetryerParamsBuilder, an unset value stays null in the
     * built request.
     */
    public RetryerRequestBuilder withRetryParams(RetryerParams retryerParams) {
        this.retryerParams = retryerParams;
        return this;
    }

    public RetryerRequestBuilder withResponseDataDetector(RetryerRequest.ResponseDataDetector detector) {
        this.responseDataDetector = detector;
        return this;
    }

    public RetryerRequestBuilder withLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        return this;
    }

    /**
     * Checks only the call generator. Retry params, detector and lifecycle owner may stay null and
     * reach RetryerRequest as null. A request built without withRetryParams therefore has null
     * params, not the RetryerParams defaults.
     */
    public RetryerRequest build() {
        if (callGenerator == null) {
            throw new IllegalStateException("a CallGenerator is required");
        }
        return new RetryerRequest(callGenerator, retryerParams, responseDataDetector, lifecycleOwner);
    }
}
