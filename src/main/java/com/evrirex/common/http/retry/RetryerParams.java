/*
 * Holds the three strategies of one retry policy and never changes them after construction. The
 * package-private constructor is reached through RetryerParamsBuilder.build, and it replaces each
 * null strategy with a default, so no getter returns null.
 */
package com.evrirex.common.http.retry;

import com.evrirex.common.http.retry.strategies.RetryStrategies;
import com.evrirex.common.http.retry.strategies.StopStrategies;
import com.evrirex.common.http.retry.strategies.WaitStrategies;

import java.util.concurrent.TimeUnit;

/**
 * The retry policy of a request: when to retry, how long to wait and when to stop. Built with
 * {@link RetryerParamsBuilder}.
 */
public class RetryerParams {
    private final RetryStrategies.RetryStrategy retryStrategy;
    private final WaitStrategies.WaitStrategy waitStrategy;
    private final StopStrategies.StopStrategy stopStrategy;

    /**
     * Default retry is xesOpRetry, which retries when the attempt threw or the detector result is
     * 1.
     */
    RetryerParams(RetryStrategies.RetryStrategy retryStrategy, WaitStrategies.WaitStrategy waitStrategy,
                  StopStrategies.StopStrategy stopStrategy) {
        this.retryStrategy = retryStrategy != null ? retryStrategy : RetryStrategies.xesOpRetry();
        // Default wait is 1 s; fixedWait converts it once to 1000 ms and returns that for every
        // attempt number.
        this.waitStrategy = waitStrategy != null ? waitStrategy : WaitStrategies.fixedWait(1L, TimeUnit.SECONDS);
        // Default stop: stopAfterAttempt(3) answers true once the attempt count reaches 3, so
        // shouldStop(1, t) and shouldStop(2, t) are false and shouldStop(3, t) is the first true.
        this.stopStrategy = stopStrategy != null ? stopStrategy : StopStrategies.stopAfterAttempt(3);
    }

    public RetryStrategies.RetryStrategy getRetryStrategy() {
        return retryStrategy;
    }

    public WaitStrategies.WaitStrategy getWaitStrategy() {
        return waitStrategy;
    }

    public StopStrategies.StopStrategy getStopStrategy() {
        return stopStrategy;
    }
}
