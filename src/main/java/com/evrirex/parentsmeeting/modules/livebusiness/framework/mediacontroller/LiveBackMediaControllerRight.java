/*
 * Provides the right-hand button column for playback, with a screenshot button and a "mark" button
 * that tells the teacher a point was not understood. Both buttons hide the playback toolbar first.
 * A screenshot is taken 300 ms later on LiveMainHandler, guarded so only one is pending at a time.
 * A mark is throttled to one per 3 seconds, shows a toast and sends a log line with the player
 * position and server time. setGetInfo and setPlayService supply the room data and player that
 * both actions read.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerRight;

/**
 * Handles clicks for both buttons itself, telling them apart by view id.
 */
public class LiveBackMediaControllerRight extends BaseLiveMediaControllerRight implements View.OnClickListener {
    private final String TAG = "LiveBackMediaControllerRight";
    private View mRootView;
    private FrameLayout flScreenShot;
    private FrameLayout flMarkUnknow;
    private LiveGetInfo mGetInfo;
    protected IPlayBackTooBarManager mIPlayBackTooBarManager;
    private PlayerService mVPlayer;
    private ScreenShotSimple screenShotSimple;


    public LiveBackMediaControllerRight(Context context) {
        super(context);
    }

    public void setPlayBackTooBarManager(IPlayBackTooBarManager playBackTooBarManager) {
        this.mIPlayBackTooBarManager = playBackTooBarManager;
    }

    @Override
    public void setGetInfo(LiveGetInfo getInfo) {
        this.mGetInfo = getInfo;
    }

    @Override
    public void setPlayService(PlayerService vPlayer) {
        this.mVPlayer = vPlayer;
    }

    @Override
    public void inflateLayout() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.live_business_mediactr_right, this);
    }

    @Override
    protected void findViewItems() {
        super.findViewItems();
        // Neither lookup is null-checked, so the right-hand layout must contain both containers or
        // setting the listeners fails.
        flScreenShot = findViewById(R.id.live_business_fl_screen_shot_container_right);
        flMarkUnknow = findViewById(R.id.live_business_fl_mark_container_right);
        flScreenShot.setOnClickListener(this);
        flMarkUnknow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_business_fl_screen_shot_container_right) {
            mLogtf.d("playback onClick: screenshot");
            if (mIPlayBackTooBarManager != null) {
                mIPlayBackTooBarManager.onHide();
            }
            doScreenShot();
        } else if (v.getId() == R.id.live_business_fl_mark_container_right) {
            mLogtf.d("playback onClick: mark");
            if (mIPlayBackTooBarManager != null) {
                mIPlayBackTooBarManager.onHide();
            }
            doMarkUnknow();
        }
        // The tap is reported to analytics for every click, including one rejected by the
        // screenshot guard or the mark throttle.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setMarkUnknowVisible(final int visible) {
        super.setMarkUnknowVisible(visible);
        mLogtf.d("playback setMarkUnknowVisible: visible=" + visible);
        // The change is posted to the main thread, so callers on any thread can set it; the
        // container is checked for null at run time.
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (flMarkUnknow != null) {
                    flMarkUnknow.setVisibility(visible);
                }
            }
        });
    }

    /**
     * Starts at 0, so the first mark always passes the 3-second check.
     */
    private long lastMarkClickTime = 0;

    private void doMarkUnknow() {
        // Only accepted marks update the timestamp, so a tap 2000 ms after an accepted one is
        // refused and the window still counts from the accepted tap.
        if((System.currentTimeMillis() - lastMarkClickTime) < 3000){//3秒间隔
            BigLiveToast.showToast("请勿频繁操作",true);
            return;
        }
        lastMarkClickTime = System.currentTimeMillis();
        BigLiveToast.showToast("老师收到啦~继续认真听课吧",true);
        senMarkLog();
    }

    private boolean isSreenShoting = false;

    /**
     * isSreenShoting stays set until the posted runnable runs; if onDestroy removes the runnable
     * first, the flag is never cleared.
     */
    private void doScreenShot() {
        if (isSreenShoting) {
            BigLiveToast.showToast("正在截屏中",true);
            return;
        }
        isSreenShoting = true;
        LiveMainHandler.postDelayed(sreenShotRunnable, 300);
    }

    /**
     * The helper is created on the first run, using the player and room info set at that time;
     * later setter calls do not reach the existing instance.
     */
    private Runnable sreenShotRunnable = new Runnable() {
        @Override
        public void run() {
            initScreenshot();
            screenShotSimple.getScreenShortBitmap();
            isSreenShoting = false;
        }
    };

    private void initScreenshot() {
        if(screenShotSimple == null){
            screenShotSimple = new ScreenShotSimple(mContext, mVPlayer, mGetInfo);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveMainHandler.removeCallbacks(sreenShotRunnable);
    }

    private LiveAndBackDebug mLiveAndBackDebug;

    /**
     * The debug proxy is looked up once and cached; without it no mark is logged. Without room
     * info, the id and student id are sent as empty strings.
     */
    protected void senMarkLog() {
        if (mLiveAndBackDebug == null) {
            mLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if(mLiveAndBackDebug != null){
            String livePk = "";
            String stuId = "";
            if(mGetInfo != null){
                livePk = mGetInfo.getId();
                stuId = mGetInfo.getStuId();
            }
            LiveRoomLog.mark(mLiveAndBackDebug,livePk,stuId,getPlayTime(),getServerTime(),2);
        }
    }

    /**
     * The player reports milliseconds, so dividing by 1000 passes whole seconds to stringForTime;
     * -1 is used when no player is set.
     */
    private String getPlayTime() {
        long playerCurrent = -1;
        if (mVPlayer != null) {
            playerCurrent = mVPlayer.getCurrentPosition() / 1000;
        }
        return stringForTime(playerCurrent);
    }

    private String stringForTime(long timeS) {
        long totalSeconds = timeS;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Local time in seconds plus the room's offset; for example, a local 1000 s with an offset of
     * 5 gives 1005.
     */
    private long getServerTime() {
        long nowTime = System.currentTimeMillis() / 1000;
        if (mGetInfo != null) {
            nowTime += mGetInfo.getSysTimeOffset();
        }
        return nowTime;
    }
}
