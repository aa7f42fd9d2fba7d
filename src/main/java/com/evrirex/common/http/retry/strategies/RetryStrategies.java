package com.evrirex.common.http.retry.strategies;

/**
 * Decides whether a finished attempt should be tried again.
 */
public final class RetryStrategies {

    /** A retry decision over the outcome of one attempt. */
    public interface RetryStrategy {
        /**
         * @param error          the failure of the attempt, or null when an answer arrived
         * @param detectorResult the answer as judged by the request's detector: 1 a failed
         *                       answer (stat 0, or not JSON), 0 a good one; -1 when there was no answer
         */
        boolean shouldRetry(Throwable error, int detectorResult);
    }

    private RetryStrategies() {
    }

    /**
     * The usual policy of the app: retry on network failures and when the detector marks the
     * answer as a business failure.
     */
    public static RetryStrategy xesOpRetry() {
        return new RetryStrategy() {
            @Override
            public boolean shouldRetry(Throwable error, int detectorResult) {
                return error != null || detectorResult == 1;
            }
        };
    }

    /** Retries only network failures. */
    public static RetryStrategy retryOnException() {
        return new RetryStrategy() {
            @Override
            public boolean shouldRetry(Throwable error, int detectorResult) {
                return error != null;
            }
        };
    }
}
