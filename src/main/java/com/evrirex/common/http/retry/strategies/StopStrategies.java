package com.evrirex.common.http.retry.strategies;

import java.util.concurrent.TimeUnit;

/**
 * Decides when no further attempt is made.
 */
public final class StopStrategies {

    /** A stop decision after a failed attempt. */
    public interface StopStrategy {
        /**
         * @param attemptNumber   attempts made so far, starting at 1
         * @param elapsedMillis   time since the first attempt started
         */
        boolean shouldStop(int attemptNumber, long elapsedMillis);
    }

    private StopStrategies() {
    }

    /** Stops once the given number of attempts has been made. */
    public static StopStrategy stopAfterAttempt(final int attemptNumber) {
        return new StopStrategy() {
            @Override
            public boolean shouldStop(int attempts, long elapsedMillis) {
                return attempts >= attemptNumber;
            }
        };
    }

    /** Stops once the given time has passed since the first attempt. */
    public static StopStrategy stopAfterDelay(final long duration, final TimeUnit timeUnit) {
        final long limit = timeUnit.toMillis(duration);
        return new StopStrategy() {
            @Override
            public boolean shouldStop(int attempts, long elapsedMillis) {
                return elapsedMillis >= limit;
            }
        };
    }

    /**
     * Stops after the given number of attempts or once the given time has passed, whichever comes
     * first.
     */
    public static StopStrategy stopAfterDelayAndAttempt(final int attemptNumber, final long duration, final TimeUnit timeUnit) {
        final long limit = timeUnit.toMillis(duration);
        return new StopStrategy() {
            @Override
            public boolean shouldStop(int attempts, long elapsedMillis) {
                return attempts >= attemptNumber || elapsedMillis >= limit;
            }
        };
    }

    /** Never stops by itself. */
    public static StopStrategy neverStop() {
        return new StopStrategy() {
            @Override
            public boolean shouldStop(int attempts, long elapsedMillis) {
                return false;
            }
        };
    }
}
