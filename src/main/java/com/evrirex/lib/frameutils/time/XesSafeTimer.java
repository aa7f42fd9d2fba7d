package com.evrirex.lib.frameutils.time;

/**
 * A safe countdown with a callback object instead of subclassing.
 */
public class XesSafeTimer extends XesSafeCountDownTimer {

    public interface Callback {
        /** The time left, split into days, hours, minutes and seconds. */
        void onDate(long day, long hour, long minute, long second);

        void onFinish();

        /** Each tick with the raw milliseconds left, after {@link #onDate}. */
        void onTick(long millisUntilFinished);
    }

    private Callback callback;

    public XesSafeTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Callback c = callback;
        if (c != null) {
            long seconds = millisUntilFinished / 1000;
            c.onDate(seconds / 86400, (seconds / 3600) % 24, (seconds / 60) % 60, seconds % 60);
            c.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        Callback c = callback;
        if (c != null) c.onFinish();
    }
}
