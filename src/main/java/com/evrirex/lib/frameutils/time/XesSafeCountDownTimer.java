/*
 * Wraps an Android CountDownTimer and forwards its ticks and finish to the subclass's abstract
 * methods. A cancelled flag, set by cancel() and cleared by start(), drops any callback that
 * arrives after cancelling. Exceptions from the subclass callbacks are printed and swallowed.
 */
package com.evrirex.lib.frameutils.time;

import android.os.CountDownTimer;

/**
 * A CountDownTimer whose callbacks stop as soon as it is cancelled, and whose callback
 * exceptions are caught instead of crashing the app.
 */
public abstract class XesSafeCountDownTimer {

    private final CountDownTimer timer;
    /**
     * Written under the object lock in start and cancel, and read without it on the timer's
     * callback thread.
     */
    private volatile boolean cancelled;

    public XesSafeCountDownTimer(long millisInFuture, long countDownInterval) {
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Checked before every callback so that nothing reaches the subclass once cancel
                // has been called.
                if (cancelled) return;
                try {
                    XesSafeCountDownTimer.this.onTick(millisUntilFinished);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                if (cancelled) return;
                try {
                    XesSafeCountDownTimer.this.onFinish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final synchronized XesSafeCountDownTimer start() {
        // Cleared before restarting, or a timer cancelled once would stay silent after start.
        cancelled = false;
        timer.start();
        return this;
    }

    public final synchronized void cancel() {
        cancelled = true;
        timer.cancel();
    }
}
