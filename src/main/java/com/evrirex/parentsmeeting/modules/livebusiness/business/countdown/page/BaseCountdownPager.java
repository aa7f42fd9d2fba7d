/*
 * Base of the countdown pagers: shows a minutes-and-seconds countdown at a spot on the courseware
 * and, in a live room, runs it down to zero. The subclass's initView() builds the view and fills
 * tvMin and tvSec during construction. startCountdown() then shortens the duration by the time
 * already gone since beginTime and starts a one-second CountDownTimer, which calls the listener at
 * zero. In playback no timer is started, and setDuration() alone sets the digits.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.page;

import android.view.View;
import android.view.ViewGroup;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.mvp.ICountdownListener;

/**
 * 倒计时pager基类
 */
public abstract class BaseCountdownPager extends LiveBasePager {
    /**
     * The running timer, or null when none was started or endCountdown() has cancelled it.
     */
    protected CountDownTimer countDownTimer;
    /**
     * Shrinks once when startCountdown() subtracts the seconds already gone, and is never below 0
     * after that.
     */
    protected int mDuration;//倒计时时长，单位是秒

    private long mBeginTime;//开始时间
    protected boolean isPlayback;//是否是回放
    protected TextView tvMin;
    protected TextView tvSec;

    protected ICountdownListener mListener;

    /**
     * duration is in seconds; beginTime is epoch seconds, and 0 means there is no begin time. The
     * view (with tvMin and tvSec) is built by the subclass's initView() during construction.
     */
    public BaseCountdownPager(Context context, int duration, long beginTime, boolean isPlayback) {
        super(context);
        mDuration = duration;
        mBeginTime = beginTime;
        this.isPlayback = isPlayback;
    }

    /**
     * Layout params for the countdown at (x, y), given as fractions of the parent. This default
     * puts the view's top-left corner there in a RelativeLayout; subclasses that centre the view
     * on the courseware override it.
     */
    public ViewGroup.LayoutParams createLayoutParams(float x, float y) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int px = LiveVideoPoint.getInstance().pptWidth;
        int py = LiveVideoPoint.getInstance().videoHeight;
        // The fractions scale the courseware width and video height, and x2 and y2 offset them:
        // pptWidth 1000, x 0.5 and x2 100 give a leftMargin of 600.
        lp.leftMargin = (int) (px * x) + LiveVideoPoint.getInstance().x2;
        lp.topMargin = (int) (py * y) + LiveVideoPoint.getInstance().y2;
        return lp;
    }

    /** Moves the shown countdown to (x, y) of the courseware area, as createLayoutParams places it. */
    public void updatePosition(float x, float y) {
        if (mView == null || !(mView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.LayoutParams target = createLayoutParams(x, y);
        // Only the margins are copied onto the view's own params, so its size and any other layout
        // settings stay as they are.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
        if (target instanceof ViewGroup.MarginLayoutParams) {
            lp.leftMargin = ((ViewGroup.MarginLayoutParams) target).leftMargin;
            lp.topMargin = ((ViewGroup.MarginLayoutParams) target).topMargin;
        }
        mView.setLayoutParams(lp);
    }
    /**
     * 倒计时
     */
    public void startCountdown(ICountdownListener listener) {
        this.mListener = listener;
        if (!isPlayback) {
            long curTime = System.currentTimeMillis() / 1000;
            // With curTime 1000, beginTime 970 and a duration of 60, diff is 30 and 30 seconds are
            // left; a beginTime in the future or of 0 leaves the duration whole.
            if (curTime > mBeginTime && mBeginTime > 0) {
                int diff = (int) (curTime - mBeginTime);
                mDuration = mDuration - diff;//首次进入倒计时的时候,倒计时剩余的时间
            }
            // A countdown that ended before the room was entered starts at 0 and finishes at once.
            mDuration = Math.max(mDuration, 0);
            XesLog.dt("CountDownTAG",
                    "startCountdown >>> curTime : " + curTime + " , beginTime : " + mBeginTime + " , duration : " + mDuration);
            countDownTimer = new CountDownTimer(mDuration * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The remaining time is rounded up to the next whole second, so 59,990 ms left
                    // shows as 01:00 and not 00:59.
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
                    // The listener is read at finish time, so only the one stored last by
                    // startCountdown() is called.
                    if (mListener != null) {
                        mListener.onFinish();
                    }
                }
            }.start();
        }
        this.mListener = listener;
    }

    public void endCountdown() {
        if (null != countDownTimer) {
            // The timer is dropped after cancelling, so a second call does nothing.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
    /**
     * 设置倒计时的秒数
     */
    public void setDuration(int duration) {
        XesLog.dt(TAG, "setDuration:duration=" + duration);
        mDuration = duration;
        // With 125 seconds this gives 2 and 5, shown as "02" and "05".
        int sMinminute = duration / 60;
        int sMinsecond = duration % 60;
        String sMin = sMinminute < 10 ? "0" + sMinminute : "" + sMinminute;
        String sSec = sMinsecond < 10 ? "0" + sMinsecond : "" + sMinsecond;
        tvMin.setText(sMin);
        tvSec.setText(sSec);
        XesLog.dt(TAG, "setDuration:sMin=" + sMin + ",sSec=" + sSec);
    }

    @Override
    public void onDestroy() {
        // Cancelling first stops a later onFinish() from touching the views or the listener after
        // the pager is gone.
        endCountdown();
        super.onDestroy();
    }
}
