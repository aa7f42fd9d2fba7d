/*
 * Shows durationSeconds plus the suffix at once, then runs a CountDownTimer with a one-second
 * interval. Each tick rewrites the text with the seconds left, rounded up; at the end the text
 * becomes 0 plus the suffix and the listener is called. Set the duration, suffix and listener
 * before startCountDow. Starting again cancels the running timer, and detaching from the window
 * cancels it too.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Counts down seconds in its text ("5" + suffix) and tells a listener at the end. */
public class TimeCountDowTextView extends AppCompatTextView {
    public interface TimeCountDowListener {
        void onFinish();
    }

    private long durationSeconds;
    private String suffix = "";
    private TimeCountDowListener listener;
    private CountDownTimer timer;

    public TimeCountDowTextView(Context context) {
        super(context);
    }

    public TimeCountDowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Seconds to count. */
    public void setTimeDuration(long seconds) {
        this.durationSeconds = seconds;
    }

    public void setTimeSuffix(String suffix) {
        // A null suffix becomes the empty string, so the text never gains the word "null".
        this.suffix = suffix == null ? "" : suffix;
    }

    public void setTimeCountDowListener(TimeCountDowListener listener) {
        this.listener = listener;
    }

    public void startCountDow() {
        cancel();
        setText(durationSeconds + suffix);
        timer = new CountDownTimer(durationSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 4200 ms left gives (4200 + 999) / 1000 = 5, so a partial second still
                // shows the higher number.
                setText(((millisUntilFinished + 999) / 1000) + suffix);
            }

            @Override
            public void onFinish() {
                setText(0 + suffix);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            // Clearing the field lets cancel be called again, or before any start, without effect.
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks after the view leaves the window; a cancelled timer does not reach onFinish,
        // so the listener is not called.
        cancel();
    }
}
