/*
 * Serves as the right-hand panel of a live media controller, offering a screenshot button and a
 * mark button. The setters forward to the base class and keep their own copies of the controller,
 * player, lesson info, player status and class-ready flag. The mark path's play time and server
 * time are derived from the lesson info, so setGetInfo must have run before a mark is logged. A
 * screenshot click hides the controller, then the capture runs 300 ms later on the main handler,
 * guarded by an in-progress flag. A mark click is gated on status 1, the ready flag and a 3-second
 * cooldown before it is logged through LiveRoomLog, and onDestroy drops any pending capture.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerRight;

public class LiveMediaControllerRight extends BaseLiveMediaControllerRight implements View.OnClickListener {

    private final String TAG = "LiveMediaControllerRight";
    protected LiveMediaController mLiveMediaController;

    private View mRootView;
    private FrameLayout flScreenShot;
    private FrameLayout flMarkUnknow;

    private PlayerService mVPlayer;
    private LiveGetInfo mGetInfo;

    private LiveAndBackDebug mLiveAndBackDebug;
    private ScreenShotSimple screenShotSimple;
    /**
     * Set when a capture is requested and cleared only after the delayed runnable finishes, so
     * taps during the 300 ms wait get the in-progress toast instead of a second capture.
     */
    private boolean isSreenShoting = false;
    /**
     * Starting at 0 lets the first mark pass the cooldown, because the current epoch millis far
     * exceed 3000.
     */
    private long lastMarkClickTime = 0;

    private int playerStatus;
    private boolean isClassReady;

    /**
     * Offset between the lesson's scheduled start and the server's current time, captured in
     * setGetInfo; getPlayTime subtracts it from elapsed whole seconds.
     */
    private long mDelay;
    private long mEnterTime;

    public LiveMediaControllerRight(Context context) {
        super(context);
    }

    @Override
    public void setController(LiveMediaController controller) {
        super.setController(controller);
        this.mLiveMediaController = controller;
    }

    @Override
    public void setGetInfo(LiveGetInfo getInfo) {
        super.setGetInfo(getInfo);
        this.mGetInfo = getInfo;
        // Pairs the start offset with the local entry moment, so later play times are measured
        // from the lesson start rather than from entering the room.
        mDelay = mGetInfo.getsTime() - mGetInfo.getNowTime();
        mEnterTime = System.currentTimeMillis();
    }

    @Override
    public void setPlayService(PlayerService playService) {
        super.setPlayService(playService);
        this.mVPlayer = playService;
    }

    @Override
    public void setPlayerStatus(int status) {
        super.setPlayerStatus(status);
        this.playerStatus = status;
        mLogtf.d("setPlayerStatus() playerStatus:" + status);
    }

    @Override
    public void setClassReady(boolean isReady) {
        super.setClassReady(isReady);
        this.isClassReady = isReady;
        mLogtf.d("setClassReady() isClassReady:" + isReady);
    }

    @Override
    public void inflateLayout() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.live_business_mediactr_right, this);
    }

    @Override
    protected void findViewItems() {
        super.findViewItems();
        flScreenShot = findViewById(R.id.live_business_fl_screen_shot_container_right);
        flMarkUnknow = findViewById(R.id.live_business_fl_mark_container_right);
        flScreenShot.setOnClickListener(this);
        flMarkUnknow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_business_fl_screen_shot_container_right) {
            mLogtf.d("onClick: screenshot");
            if (mLiveMediaController != null) {
                mLiveMediaController.hide();
            }
            doScreenShot();
        } else if (v.getId() == R.id.live_business_fl_mark_container_right) {
            mLogtf.d("onClick: mark");
            // Marking needs player status 1 and a ready class; otherwise only a toast is shown and
            // the controller stays visible.
            if (playerStatus != 1 || !isClassReady) {
                BigLiveToast.showToast("主讲上课后可标记", true);
            } else {
                if (mLiveMediaController != null) {
                    mLiveMediaController.hide();
                }
                doMarkUnknow();
            }
        }
        // The analytics hook runs for every click, including marks rejected above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setMarkUnknowVisible(final int visible) {
        super.setMarkUnknowVisible(visible);
        mLogtf.d("setMarkUnknowVisible() visible:" + visible);
        // The visibility change is posted to the main thread so callers on any thread can use
        // this; the null check covers calls made before findViewItems has located the view.
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (flMarkUnknow != null) {
                    flMarkUnknow.setVisibility(visible);
                }
            }
        });
    }

    private void doMarkUnknow() {
        // Cooldown example: an accepted click at t and another at t+2000 ms is rejected. Because
        // rejected clicks do not update lastMarkClickTime, the 3-second window always counts from
        // the last accepted click.
        if (System.currentTimeMillis() - lastMarkClickTime < 3000) {
            BigLiveToast.showToast("请勿频繁操作", true);
            return;
        }
        lastMarkClickTime = System.currentTimeMillis();
        BigLiveToast.showToast("老师收到啦~继续认真听课吧！", true);
        senMarkLog();
    }

    private void doScreenShot() {
        if (isSreenShoting) {
            BigLiveToast.showToast("正在截屏中", true);
            return;
        }
        isSreenShoting = true;
        // The capture is deferred 300 ms after onClick hid the controller; the same runnable
        // instance is reused so onDestroy can cancel it.
        LiveMainHandler.postDelayed(sreenShotRunnable, 300);
    }

    /**
     * Lazily builds the capturer, takes the shot, then clears the in-progress flag once
     * getScreenShortBitmap returns.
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
        if (screenShotSimple == null) {
            // Built once and then reused, so it holds the player and lesson info that were set at
            // the time of the first screenshot.
            screenShotSimple = new ScreenShotSimple(mContext, mVPlayer, mGetInfo);
            screenShotSimple.setMediaProjectionType(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a capture still waiting in the 300 ms delay so it cannot run after teardown.
        LiveMainHandler.removeCallbacks(sreenShotRunnable);
    }

    protected void senMarkLog() {
        // The debug sink is resolved lazily from the context. If it cannot be found, the mark is
        // not logged, even though the success toast has already been shown.
        if (mLiveAndBackDebug == null) {
            mLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (mLiveAndBackDebug != null) {
            String liveId = "";
            String stuId = "";
            // Without lesson info, the live id and student id are sent as empty strings.
            if (mGetInfo != null) {
                liveId = mGetInfo.getId();
                stuId = mGetInfo.getStuId();
            }
            LiveRoomLog.mark(mLiveAndBackDebug, liveId, stuId, getPlayTime(), getServerTime(), 1);
        }
    }

    /**
     * 获取播放时间
     */
    private String getPlayTime() {
        // Example: entering 125 s ago with mDelay 20 gives 105, which is formatted as 00:01:45. If
        // mDelay exceeds the elapsed seconds, the result clamps to 0.
        long playTime = (System.currentTimeMillis() - mEnterTime) / 1000 - mDelay;
        if (playTime < 0) {
            playTime = 0;
        }
        return stringForTime(playTime);
    }

    private String stringForTime(long item) {
        // Splits seconds into hours, minutes and seconds, so 3725 becomes "01:02:05"; hours are
        // not wrapped at 24.
        return "" + String.format("%02d:%02d:%02d", item / 3600, item % 3600 / 60, (item % 60));
    }

    private long getServerTime() {
        // Produces server time in seconds: local epoch seconds plus the offset carried in the
        // lesson info.
        return (System.currentTimeMillis() / 1000 + mGetInfo.getSysTimeOffset());
    }


}
