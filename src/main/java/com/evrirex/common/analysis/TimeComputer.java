package com.evrirex.common.analysis;

import android.os.SystemClock;

/**
 * One stopwatch of a {@link TimeMonitor}: start, pause and restart any number of times, then stop
 * to get the total running time in milliseconds.
 */
public class TimeComputer {

    boolean isStarted;
    boolean isPaused;
    boolean isEnded;

    /** Total of the finished running spans. */
    private long accumulated;
    /** Start of the current running span, or -1 when not running. */
    private long spanStart = -1;

    /** Starts running, or resumes after a pause. Does nothing once stopped. */
    public void start() {
        if (isEnded) {
            return;
        }
        if (spanStart < 0) {
            spanStart = SystemClock.elapsedRealtime();
        }
        isStarted = true;
        isPaused = false;
    }

    /** Adds the current span to the total and stops running until the next start. */
    public void pause() {
        if (isEnded) {
            return;
        }
        closeSpan();
        isPaused = true;
        isStarted = false;
    }

    /**
     * Stops for good and returns the total running time in milliseconds (0 if it never ran).
     */
    public long stop() {
        if (!isEnded) {
            closeSpan();
            isEnded = true;
            isStarted = false;
            isPaused = false;
        }
        return accumulated;
    }

    /** Running time so far, the current span included. */
    public long getUseTime() {
        long running = spanStart >= 0 ? SystemClock.elapsedRealtime() - spanStart : 0;
        return accumulated + running;
    }

    private void closeSpan() {
        if (spanStart >= 0) {
            accumulated += SystemClock.elapsedRealtime() - spanStart;
            spanStart = -1;
        }
    }
}
