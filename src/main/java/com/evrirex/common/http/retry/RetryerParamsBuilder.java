/*
 * Collects optional retry, wait and stop strategies through chained setters and turns them into a
 * RetryerParams. Fields are plain and unsynchronized, so one builder belongs to one thread.
 */
package com.evrirex.common.http.retry;

import com.evrirex.common.http.retry.strategies.RetryStrategies;
import com.evrirex.common.http.retry.strategies.StopStrategies;
import com.evrirex.common.http.retry.strategies.WaitStrategies;

/**
 * Builds {@link RetryerParams}. Strategies left unset take the defaults of RetryerParams
 * (retry on failures, wait 1 s, stop after 3 attempts).
 */
public class RetryerParamsBuilder {
    private RetryStrategies.RetryStrategy retryStrategy;
    private WaitStrategies.WaitStrategy waitStrategy;
    private StopStrategies.StopStrategy stopStrategy;

    /**
     * Private, so newBuilder is the only way to get a builder.
     */
    private RetryerParamsBuilder() {
    }

    public static RetryerParamsBuilder newBuilder() {
        return new RetryerParamsBuilder();
    }

    /**
     * A later call overwrites an earlier one. Passing null brings back the default at build time.
     */
    public RetryerParamsBuilder withRetryStrategy(RetryStrategies.RetryStrategy retryStrategy) {
        this.retryStrategy = retryStrategy;
        return this;
    }

    public RetryerParamsBuilder withWaitStrategy(WaitStrategies.WaitStrategy waitStrategy) {
        this.waitStrategy = waitStrategy;
        return this;
    }

    public RetryerParamsBuilder withStopStrategy(StopStrategies.StopStrategy stopStrategy) {
        this.stopStrategy = stopStrategy;
        return this;
    }

    /**
     * Passes unset (null) fields straight through, and the RetryerParams constructor fills in the
     * defaults, so build works with nothing set. The builder keeps its fields, and each call
     * returns a new RetryerParams.
     */
    public RetryerParams build() {
        return new RetryerParams(retryStrategy, waitStrategy, stopStrategy);
    }
}
