/*
 * Bottom control bar for a live class. It inflates its layout, shows the class controls only in
 * the "in-class" mode, and runs a clock that shows elapsed and total class time. A Handler on
 * LiveHandlerThread drives the timing: it ticks once a second and counts seconds, while text
 * updates go to a main Handler created in the constructor. onModeChange supplies the room data
 * that starts the clock, and onDestroy cancels pending work, quits the handler thread and resets
 * playTimeInited. Screenshot and class-entry clicks hide the bar or the controller before acting,
 * and the bar reports its show/hide state to an optional OnControlBottomListener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveUIStateListener;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveUIStateReg;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveHandlerThread;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import java.util.ArrayList;

/**
 * 直播 MediaController底部控制栏
 */
public class LiveHalfBodyMediaCtrBottom extends BaseLiveMediaControllerBottom implements LiveUIStateReg, ILiveControlBottom {
    /**
     * 界面变换更新
     */
    ArrayList<LiveUIStateListener> liveUIStateListeners = new ArrayList<>();
    /**
     * True from a screenshot click until the delayed capture runnable finishes; further clicks in
     * that window only show a toast.
     */
    private boolean mSreenShoting = false;
    private ScreenShotSimple screenShotSimple;
    private Runnable sreenShotRunnable;
    private PlayerService mVPlayer;
    private Handler mChildHandler;
    /**
     * 播放时间
     */
    private TextView tvPlayTime;
    /**
     * 总时间
     */
    private TextView tvTotalTime;

    /**
     * Seconds counted by the background handler since timing started, one increment per tick.
     */
    private long mPlayVideoTime;

    private Handler mMainHandler;
    private boolean mShow;
    private FrameLayout flScreenShot;
    /**
     * 线下课底部按钮容器
     * 班级入口-侧面悬浮窗
     */
    private FrameLayout flEntityClass;

    public View mainClassUI;
    private Activity activity;
    private boolean isMediaProjectionType;
    private boolean mStartTiming;
    private Runnable mInitDelayRunnable;
    /**
     * Seconds from now until class start (sTime minus nowTime); zero or negative means the class
     * has already begun.
     */
    private long mDelay;
    private String mTotlaTimeStr;

    /**
     * When true, onShow and onHide skip the base class's show/hide but still update mShow and the
     * listener; initView and onModeChange clear it again.
     */
    boolean interceptBtmMediaCtrHide;
    private LiveGetInfo mRoomInintData;
    LiveVideoPoint.VideoSizeChange videoSizeChange;
    private String mode;

    public LiveHalfBodyMediaCtrBottom(Context context, LiveMediaController controller, LiveMediaController.MediaPlayerControl player, String mode) {
        super(context, controller, player);
        // mode is assigned before initView because building the layout reads it to decide whether
        // mainClassUI is visible.
        this.mode = mode;
        initView();
        Log.e("ckTrac", "=====>LiveHalfBodyMediaCtrBottom init:" + mode);
        initHandler();
    }

    /**
     * 初始化view
     */
    private void initView() {
        interceptBtmMediaCtrHide = false;
        inflateLayout();
        findViewItems();
        // The bar tracks video size changes only on API levels above 29, using the video's left
        // margin as both its left and right padding; onDestroy removes the listener.
        if (Build.VERSION.SDK_INT > 29) {
            videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
                @Override
                public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                    setPadding(liveVideoPoint.getLeftMargin(), 0, liveVideoPoint.getLeftMargin(), 0);
                }
            };
            LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, videoSizeChange);
        }
    }

    @Override
    protected void initResources() {
        activity = (Activity) mContext;
    }

    @Override
    public View inflateLayout() {
        return initMediaCtr();
    }

    public void setmVPlayer(PlayerService player) {
        mVPlayer = player;
    }

    private String currentlayoutName = "";

    public String getCurrentLayoutName() {
        return currentlayoutName;
    }


    public View initMediaCtr() {
        View view = null;
        try {
            // Reads the int extra "pattern" from the hosting Activity's intent, default 0; if
            // mContext is not an Activity the cast throws, and the catch below reports it.
            pattern = ((Activity) mContext).getIntent().getIntExtra("pattern", 0);
            currentlayoutName = "live_business_halfboyd_mediactr_bottom";
            // Inflated with attachToRoot false and then added explicitly, so the method returns
            // the inflated root; after an exception it returns whatever was inflated before the
            // failure, or null if inflation itself failed.
            view = LayoutInflater.from(mContext).inflate(R.layout.live_business_halfboyd_mediactr_bottom, this, false);

            mainClassUI = view.findViewById(R.id.ll_livevideo_bottom_controller);
            setMainClassUIVisibility();

            addView(view);

        } catch (Exception e) {
            XrsCrashReport.d("LiveHalfBodyMediaCtrBottom", "initMediaCtr error msg=" + e.toString());
        }
        return view;
    }

    private void setMainClassUIVisibility() {
        if (mainClassUI != null) {
            mainClassUI.setVisibility("in-class".equals(mode) ? VISIBLE : GONE);
        }
    }

    private void initPlayTime() {
        // Runs only once until onDestroy resets playTimeInited, and needs room data, so calls made
        // before onModeChange supplies that data do nothing.
        if (mRoomInintData != null && !playTimeInited) {
            playTimeInited = true;
            // Total is eTime minus sTime in seconds; for example, sTime 36000 and eTime 41400 give
            // 5400, shown as 01:30:00.
            mTotlaTimeStr = stringForTime(mRoomInintData.geteTime() - mRoomInintData.getsTime());
            //设置完整的时间
            tvTotalTime.setText(mTotlaTimeStr);
            mDelay = (mRoomInintData.getsTime() - mRoomInintData.getNowTime());
            // If the class has already started, ticking begins after one second; otherwise it
            // waits mDelay seconds first, so mDelay 60 posts the start runnable 60000 ms later.
            if (mDelay <= 0) {
                if (mChildHandler != null) {
                    mChildHandler.sendEmptyMessageDelayed(1, 1000);
                }
                mStartTiming = true;
            } else {
                if (mChildHandler != null) {
                    mInitDelayRunnable = new Runnable() {

                        @Override
                        public void run() {
                            mStartTiming = true;
                            mChildHandler.sendEmptyMessageDelayed(1, 1000);
                        }
                    };
                    mChildHandler.postDelayed(mInitDelayRunnable, mDelay * 1000);
                }
            }
        }
    }

    /**
     * Treats its argument as seconds despite the name: 3725 gives 1 hour, 2 minutes and 5 seconds,
     * formatted as 01:02:05.
     */
    private String stringForTime(long timeMs) {
        long totalSeconds = timeMs;
        String result;
        long hour = totalSeconds / 3600;
        long minute = (totalSeconds % 3600) / 60;
        long second = totalSeconds % 60;
        result = String.format("%02d:%02d:%02d", hour, minute, second);
        return result;
    }

    boolean playTimeInited = false;

    /**
     * Stores the room data and new mode, refreshes the class UI visibility, and starts the clock
     * on the first call that carries data.
     */
    public void onModeChange(String mode, LiveGetInfo data) {
        mRoomInintData = data;
        interceptBtmMediaCtrHide = false;
        Log.e("ckTrac", "======>LiveHalfBodyMediaCtrBottom onModeChange:" + mode + ":" + this.mode);
        this.mode = mode;
        setMainClassUIVisibility();
        initPlayTime();
    }

    @Override
    protected void findViewItems() {
        super.findViewItems();
        tvPlayTime = (TextView) findViewById(R.id.live_business_media_bottom_time_tv);
        tvTotalTime = (TextView) findViewById(R.id.live_business_media_bottom_time_tv_2);
        flScreenShot = (FrameLayout) findViewById(R.id.live_business_fl_screen_shot_container);
        flEntityClass = findViewById(R.id.live_business_fl_entity_class);
        // Listeners are attached right after the lookup, and each one is skipped if its container
        // is missing from the layout.
        doScreenShot();
        initEntityClass();
    }

    private void doScreenShot() {
        if (flScreenShot != null )
            flScreenShot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSreenShoting) {
                        BigLiveToast.showToast("正在截屏中", true);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    mSreenShoting = true;
                    onHide();
                    // Built once, on the first click, with the player and room data held then;
                    // setScreenMediaProjectionType keeps its projection type in sync afterwards.
                    if (screenShotSimple == null) {
                        screenShotSimple = new ScreenShotSimple(mContext, mVPlayer, mRoomInintData);
                        screenShotSimple.setMediaProjectionType(isMediaProjectionType);
                    }
                    if (sreenShotRunnable == null) {
                        sreenShotRunnable = new Runnable() {
                            @Override
                            public void run() {
                                screenShotSimple.getScreenShortBitmap();
                                mSreenShoting = false;
                            }
                        };
                    }
                    if (screenShotSimple != null && sreenShotRunnable != null) {
                        // The capture runs on the main handler 300 ms after onHide, and the busy
                        // flag is cleared only when it runs; onDestroy removes it if it is still
                        // pending.
                        mMainHandler.postDelayed(sreenShotRunnable, 300);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
    }

    private void initEntityClass() {
        if (flEntityClass != null) {
            flEntityClass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EntityClassLog.clickMyClass(mContext);
                    LogToFile logToFile = new LogToFile(mContext, "EntityClassAction");
                    logToFile.d("实体班级点击");
                    // The class panel is looked up for this context on every click; when none is
                    // registered, the click is only logged.
                    EntityClassAction entityClassAction = ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);
                    if (entityClassAction != null) {
                        logToFile.d("实体班级点击调用展示");
                        // 点击展开视图
                        controller.hide();
                        entityClassAction.showContentView();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    protected void noticeUIChange() {
        for (LiveUIStateListener liveUIStateListener : liveUIStateListeners) {
            liveUIStateListener.onViewChange(this);
        }
    }

    @Override
    public void addLiveUIStateListener(LiveUIStateListener liveUIStateListener) {
        // Duplicates are ignored, so each listener receives a given noticeUIChange call at most
        // once.
        if (!liveUIStateListeners.contains(liveUIStateListener)) {
            liveUIStateListeners.add(liveUIStateListener);
        }
    }

    @Override
    public void onShow() {
        // mShow and the listener callback are updated even when the base show is intercepted, so
        // the clock text keeps refreshing.
        if (!interceptBtmMediaCtrHide) {
            super.onShow();
        }
        mShow = true;
        updateShowPlayTime();
        if (mOnControlBottomListener != null) {
            mOnControlBottomListener.onShow(true);
        }
    }

    @Override
    public void onHide() {
        if (!interceptBtmMediaCtrHide) {
            super.onHide();
        }
        mShow = false;
        if (mOnControlBottomListener != null) {
            mOnControlBottomListener.onShow(false);
        }
    }

    public void interceptHideBtmMediaCtr(boolean isIntercept) {
        interceptBtmMediaCtrHide = isIntercept;
    }

    private void initHandler() {
        mMainHandler = new Handler();
        // Runs on LiveHandlerThread. Each message schedules the next one-second tick while the
        // activity exists and is not finishing, then counts a second and refreshes the text if the
        // bar is shown.
        mChildHandler = new Handler(LiveHandlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (activity != null && !activity.isFinishing()) {
                    mChildHandler.sendEmptyMessageDelayed(1, 1000);
                }
                mPlayVideoTime++;
                if (mShow) {
                    updateShowPlayTime();
                }
            }

        };
    }

    private void updateShowPlayTime() {
        // Text changes are posted to mMainHandler because the background tick also calls this
        // method.
        if (mShow && mStartTiming && tvPlayTime != null && mMainHandler != null) {
            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    // For a late join, mDelay is negative and is added back: mDelay -120 with 5
                    // ticks shows 125 seconds, 00:02:05. If timing waited for class start, only
                    // the ticks are shown.
                    long playTime = mDelay <= 0 ? mPlayVideoTime - mDelay : mPlayVideoTime;
                    tvPlayTime.setText(stringForTime(playTime));
                    if (!TextUtils.isEmpty(mTotlaTimeStr))
                        tvTotalTime.setText(mTotlaTimeStr);
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        // Removes the pending start runnable and the queued tick messages (what 1) before the
        // handler thread is quit.
        if (mChildHandler != null) {
            if (mInitDelayRunnable != null) {
                mChildHandler.removeCallbacks(mInitDelayRunnable);
            }
            mChildHandler.removeMessages(1);
        }
        if (mMainHandler != null) {
            if (sreenShotRunnable != null)
                mMainHandler.removeCallbacks(sreenShotRunnable);
        }
        LiveHandlerThread.quit();
        mShow = false;
        // Resetting this flag lets initPlayTime set the clock up again on a later onModeChange.
        playTimeInited = false;
        if (null != videoSizeChange)
            LiveVideoPoint.getInstance().removeVideoSizeChange(mContext, videoSizeChange);
    }


    private OnControlBottomListener mOnControlBottomListener;

    @Override
    public void setOnShowListener(OnControlBottomListener onControlBottomListener) {
        mOnControlBottomListener = onControlBottomListener;
    }

    @Override
    public void setScreenMediaProjectionType(boolean isMediaProjectionType) {
        this.isMediaProjectionType = isMediaProjectionType;
        if (screenShotSimple != null) {
            screenShotSimple.setMediaProjectionType(isMediaProjectionType);
        }
    }

    public View getBgView() {
        return findViewById(R.id.live_business_big_mediactr_bottom_rl_bg);
    }
}
