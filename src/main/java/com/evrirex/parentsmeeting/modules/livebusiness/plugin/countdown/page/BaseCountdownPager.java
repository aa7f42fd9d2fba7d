/*
 * Shows a minutes-and-seconds countdown in two text views inside a live plugin view. Subclasses
 * supply the layout, the box size and the placement. startCountdown first subtracts the seconds
 * already passed since the begin time. It then runs an Android CountDownTimer that writes
 * zero-padded digits each second and calls the listener at zero. In playback no timer starts.
 * setDuration only writes a fixed value, and endCountdown or onDestroy cancels the timer.
 * Subclasses must bind tvMin and tvSec before any text is written.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.page;

import android.content.Context;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.mvp.ICountdownListener;

/**
 * 倒计时pager基类
 */
public abstract class BaseCountdownPager extends BaseLivePluginView {
    private String TAG = "BaseCountdownPager";
    protected CountDownTimer countDownTimer;
    protected int mDuration;//倒计时时长，单位是秒

    /**
     * Compared with System.currentTimeMillis() / 1000, so it is read as epoch seconds; zero or
     * less skips the elapsed-time correction.
     */
    private long mBeginTime;//开始时间
    protected boolean isPlayback;//是否是回放
    protected TextView tvMin;
    protected TextView tvSec;

    protected ICountdownListener mListener;

    public BaseCountdownPager(Context context, int duration, long beginTime, boolean isPlayback) {
        super(context);
        mDuration = duration;
        mBeginTime = beginTime;
        this.isPlayback = isPlayback;
    }
    protected abstract int getCountdownViewWidth();
    protected abstract int getCountdownViewHeight();
    public abstract void updatePosition(float xOffPercent, float yOffPercent, Rect btsRect);
    /**
     * 倒计时
     */
    public void startCountdown(ICountdownListener listener) {
        this.mListener = listener;
        if (!isPlayback) {
            long curTime = System.currentTimeMillis() / 1000;
            // Late joiners see only the remaining time: duration 300 with a begin time 40 s ago
            // gives 260. A begin time in the future or unset leaves the duration as given.
            if (curTime > mBeginTime && mBeginTime > 0) {
                int diff = (int) (curTime - mBeginTime);
                mDuration = mDuration - diff;//首次进入倒计时的时候,倒计时剩余的时间
            }
            // Elapsed time past the end would go negative, e.g. 300 − 400 = −100, so it is clamped
            // to 0 and the timer finishes at once, showing 00:00.
            mDuration = Math.max(mDuration, 0);
            XesLog.dt("CountDownTAG",
                    "startCountdown >>> curTime : " + curTime + " , beginTime : " + mBeginTime + " , duration : " + mDuration);
            countDownTimer = new CountDownTimer(mDuration * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Adds one second so the display rounds up: 59,400 ms left becomes 60,400 and
                    // shows 01:00. Without it, each tick would show one second less than the
                    // remaining whole seconds.
                    millisUntilFinished += 1000;
                    int minute = (int) (millisUntilFinished / 1000 / 60);
                    int second = (int) (millisUntilFinished / 1000 % 60);
                    String min = minute < 10 ? "0" + minute : "" + minute;
                    String sec = second < 10 ? "0" + second : "" + second;
                    tvMin.setText(min);
                    tvSec.setText(sec);
                }

                @Override
                public void onFinish() {
                    tvMin.setText("00");
                    tvSec.setText("00");
                    if (mListener != null) {
                        mListener.onFinish();
                    }
                }
            }.start();
        }
        this.mListener = listener;
    }

    public void endCountdown() {
        // Nulling the timer after cancel makes repeated calls, such as onDestroy after
        // endCountdown, do nothing.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
    /**
     * 设置倒计时的秒数
     */
    public void setDuration(int duration) {
        // Only stores and displays the value and does not start or restart a timer; 125 shows "02"
        // and "05".
        XesLog.dt(TAG, "setDuration:duration=" + duration);
        mDuration = duration;
        int sMinminute = duration / 60;
        int sMinsecond = duration % 60;
        String sMin = sMinminute < 10 ? "0" + sMinminute : "" + sMinminute;
        String sSec = sMinsecond < 10 ? "0" + sMinsecond : "" + sMinsecond;
        tvMin.setText(sMin);
        tvSec.setText(sSec);
        XesLog.dt(TAG, "setDuration:sMin=" + sMin + ",sSec=" + sSec);
    }

    public void onDestroy() {
        endCountdown();
    }
}
