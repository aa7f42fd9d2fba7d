/*
 * Study-room player driver that plays one RTC view under the key "teacher_header" and, before
 * class starts, shows an mm:ss countdown on a StudyRoomLoadingView. The countdown is started from
 * the constructor and on every resume, and stopped on pause. While it runs, a one-second RxJava
 * interval computes the remaining time on the io scheduler and updates the view on the main
 * thread. When the time runs out, the task disposes itself and switches the teacher head state.
 * Mode changes are ignored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.SRRtcPlayer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.RtcLivePlayView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.StudyRoomLoadingView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class LivePlaySRDriver extends BaseLivePlayDriver {
    /**
     * Non-null only while a countdown is running; the null check in startCountdownToClass relies
     * on this so that a second resume does not start a second interval.
     */
    private Disposable countdownTask;

    public LivePlaySRDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        startCountdownToClass();
    }

    @Override
    protected void initPlayer() {
        initRtcPlayer(
                new RtcView[]{new RtcView("teacher_header", new RtcLivePlayView(mContext))},
                () -> new SRRtcPlayer(mContext, mLiveRoomProvider)
        );
    }


    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        startCountdownToClass();
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        stopCountdownToClass();
    }

    private void startCountdownToClass() {
        if (isBeforeClass()) {
            // The head state is set whenever the class has not started, even if no task is created
            // because plan info is null.
            getLoadingView().setTeacherHeadState(4);
            if (countdownTask == null && mLiveRoomProvider.getDataStorage().getPlanInfo() != null) {
                // The initial delay is 0, so the first tick fires at once and the view shows a
                // value without waiting a second.
                countdownTask = Observable.interval(0, 1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .map(aLong -> calculateCountdownTime())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(countdownTime -> {
                            // An empty string means the start time has passed, so the task stops
                            // itself and the head state moves from 4 to 1.
                            if (TextUtils.isEmpty(countdownTime)) {
                                stopCountdownToClass();
                                getLoadingView().setTeacherHeadState(1);
                            } else {
                                getLoadingView().setCountdownTime(countdownTime);
                            }
                        });
            }
        }
    }

    private void stopCountdownToClass() {
        if (countdownTask != null) {
            // Disposing and clearing the field lets the next startCountdownToClass create a fresh
            // task.
            countdownTask.dispose();
            countdownTask = null;
        }
    }

    private boolean isBeforeClass() {
        //根据上课时间判断是否在开课前
        if (mLiveRoomProvider == null) return false;
        PlanInfoProxy planInfo = mLiveRoomProvider.getDataStorage().getPlanInfo();
        // The start stamp is in seconds, so the current time is divided by 1000 before comparing;
        // missing plan info counts as before class.
        return planInfo == null || planInfo.getStartStampTime() > System.currentTimeMillis() / 1000L;
    }

    private String calculateCountdownTime() {
        long start = mLiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime() * 1000L;
        long current = System.currentTimeMillis();
        // When now equals start, this check passes and "00:00" is returned; the next tick yields
        // "" and ends the countdown.
        if (current > start) return "";
        int t = XesTimerUtils.gennerSecond(start - current);
        // t is treated as seconds, and hours count into the minutes, because the view shows only
        // "mm:ss". For t = 3725 (1 h 2 min 5 s), min = 62 and sec = 5, shown as "62:05". From 100
        // minutes on it stays at "99:59".
        t = Math.min(t, 99 * 60 + 59);
        int min = t / 60;
        int sec = t % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", min, sec);
    }

    private StudyRoomLoadingView getLoadingView() {
        // The cast assumes mLoadingView was set by this class's initLoadingView.
        return (StudyRoomLoadingView) mLoadingView;
    }

    @Override
    protected void initLoadingView() {
        // No old view is removed here, and only the RTC controller receives the new one.
        mLoadingView = new StudyRoomLoadingView(mContext, skinType);
        if (isBeforeClass()) {
            getLoadingView().setTeacherHeadState(4);
        } else {
            getLoadingView().setTeacherHeadState(1);
        }
        if (mRtcController != null) {
            mRtcController.setLoadingView(mLoadingView);
        }
    }

    @Override
    protected void onModeChange(String mode) {

    }
}
