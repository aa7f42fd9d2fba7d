package com.evrirex.common.http.retry.strategies;

import java.util.concurrent.TimeUnit;

/**
 * How long to wait before the next attempt.
 */
public final class WaitStrategies {

    /** A wait time for the attempt after the given one. */
    public interface WaitStrategy {
        /** @return milliseconds to wait after attempt number attemptNumber (starting at 1) */
        long computeSleepTime(int attemptNumber);
    }

    private WaitStrategies() {
    }

    /** Waits the same time before each retry. */
    public static WaitStrategy fixedWait(long sleepTime, TimeUnit timeUnit) {
        final long millis = timeUnit.toMillis(sleepTime);
        return new WaitStrategy() {
            @Override
            public long computeSleepTime(int attemptNumber) {
                return millis;
            }
        };
    }

    /** Retries at once. */
    public static WaitStrategy noWait() {
        return fixedWait(0L, TimeUnit.MILLISECONDS);
    }

    /** Waits initial, then initial + increment, initial + 2 increments and so on. */
    public static WaitStrategy incrementingWait(long initialSleepTime, long increment, TimeUnit timeUnit) {
        final long initial = timeUnit.toMillis(initialSleepTime);
        final long step = timeUnit.toMillis(increment);
        return new WaitStrategy() {
            @Override
            public long computeSleepTime(int attemptNumber) {
                return Math.max(0L, initial + step * (attemptNumber - 1));
            }
        };
    }
}
