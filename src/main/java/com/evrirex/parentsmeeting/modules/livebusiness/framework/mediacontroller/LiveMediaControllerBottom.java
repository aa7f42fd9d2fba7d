/*
 * The bottom bar of the live player's controller. Its layout is chosen from Activity intent
 * extras. It shows elapsed class time against the total length and offers screenshot and
 * entity-class buttons. setGetInfo is accepted once. It stores the gap between the scheduled start
 * and server time, then starts a once-a-second tick on LiveHandlerThread's looper. Each tick
 * re-schedules itself and, while the bar is shown, posts a time-text update to the main thread.
 * Mode changes switch the danmu views and post a CtrLiveBottomEvent. onDestroy removes pending
 * callbacks and quits the handler thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.CtrLiveBottomEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveHandlerThread;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import java.util.HashMap;

public class LiveMediaControllerBottom extends BaseLiveMediaControllerBottom implements ILiveControlBottom {
    String TAG = "LiveMediaControllerBottom";

    private TextView tvPlayTime;
    private TextView tvTotalTime;
    private Handler mChildHandler;
    private Handler mMainHandler;
    /**
     * Seconds from entry until the scheduled start. It is zero or negative when the class has
     * already begun, and postDelayed multiplies it by 1000.
     */
    private long mDelay;
    /**
     * Becomes true once the start time is reached. Until then updateShowPlayTime writes nothing.
     */
    private boolean mStartTiming;
    /**
     * Wall-clock milliseconds when the live info was applied, the base for elapsed time.
     */
    private long mEnterTime;
    /**
     * True between onShow and onHide. It gates every time-text update.
     */
    private boolean mShow;
    private LiveGetInfo mGetInfo;
    private View mView;
    private int skinType;
    private Activity activity;
    String id_2;
    String mode = "in-training";
    private Runnable mInitDelayRunnable;
    private FrameLayout flScreenShot;
    private FrameLayout flEntityClass;
    private OnControlBottomListener mOnControlBottomListener;
    private View rl_bg;

    /**
     * Set when a capture starts and cleared after it runs, so a second click meanwhile only shows
     * a toast.
     */
    private boolean mSreenShoting = false;
    private ScreenShotSimple screenShotSimple;
    private Runnable sreenShotRunnable;
    private View liveBusinessFlDanmu;
    private View liveBusinessTvSelectMsgType;
    private PlayerService mVPlayer;
    private boolean isMediaProjectionType;

    public LiveMediaControllerBottom(Context context, LiveMediaController controller, LiveMediaController.MediaPlayerControl baseVideoView) {
        super(context, controller, baseVideoView);
        rl_bg = findViewById(R.id.live_business_big_mediactr_bottom_rl_bg);
        initHandler();
        // Runs with the default mode, before any live info exists, so it also posts the bottom
        // event once at construction.
        initModeLayout();
    }

    public void setGetInfo(LiveGetInfo getInfo) {
        // Only the first info is accepted, so the timers and click listeners are set up once. A
        // differing mode is applied before initData runs.
        if (mGetInfo != null) {
            return;
        }
        mGetInfo = getInfo;
        if (!mode.equals(getInfo.getMode())) {
            mode = getInfo.getMode();
            initModeLayout();
        }
        initData();
    }

    public void setPlayService(PlayerService playService) {
        mVPlayer = playService;
    }

    private void initHandler() {
        mMainHandler = new Handler();
        // Bound to the background looper so the ticks run off the main thread. Message 1 is the
        // only message used.
        mChildHandler = new Handler(LiveHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Activity未结束时每秒继续计时
                if (activity != null && !activity.isFinishing()) {
                    // Each tick schedules the next one a second later. Once the Activity is
                    // finishing the chain stops after this tick.
                    mChildHandler.sendEmptyMessageDelayed(1, 1000);
                }
                if (mShow) {
                    updateShowPlayTime();
                }
            }
        };
    }

    private void initData() {
        tvPlayTime = (TextView) findViewById(R.id.live_business_media_bottom_time_tv);
        tvTotalTime = (TextView) findViewById(R.id.live_business_media_bottom_time_tv_2);
        if (mGetInfo != null) {
            // The times are in seconds. For example, sTime 1000 and eTime 4600 give 3600, shown as
            // "01:00:00".
            tvTotalTime.setText(stringForTime(mGetInfo.geteTime() - mGetInfo.getsTime()));
            mDelay = mGetInfo.getsTime() - mGetInfo.getNowTime();
            mEnterTime = System.currentTimeMillis();
            // Example: sTime 1000 and now 970 give mDelay 30, so ticking starts after 30 s. With
            // now at 1010, mDelay is -10 and ticking starts at once.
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
                    // Stored so onDestroy can cancel a start that has not fired yet.
                    mChildHandler.postDelayed(mInitDelayRunnable, mDelay * 1000);
                }
            }
        }
        flScreenShot = (FrameLayout) findViewById(R.id.live_business_fl_screen_shot_container);
        flEntityClass = findViewById(R.id.live_business_fl_entity_class);
        doScreenShot();
        initEntityClass();
    }

    private void doScreenShot() {
        if (flScreenShot != null) {
            flScreenShot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSreenShoting) {
                        BigLiveToast.showToast("正在截屏中", true);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    mSreenShoting = true;
                    // The bars are hidden first. The capture then runs 300 ms later on the main
                    // handler.
                    onHide();
                    if (screenShotSimple == null) {
                        // Created once on first use with the current projection flag. Later flag
                        // changes reach it through setScreenMediaProjectionType.
                        screenShotSimple = new ScreenShotSimple(mContext, mVPlayer, mGetInfo);
                        screenShotSimple.setMediaProjectionType(isMediaProjectionType);
                    }
                    if (sreenShotRunnable == null) {
                        sreenShotRunnable = new Runnable() {
                            @Override
                            public void run() {
                                screenShotSimple.getScreenShortBitmap();
                                // Cleared only after the capture call returns, so clicks made
                                // meanwhile get the toast.
                                mSreenShoting = false;
                            }
                        };
                    }
                    if (screenShotSimple != null && sreenShotRunnable != null) {
                        mMainHandler.postDelayed(sreenShotRunnable, 300);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private void initEntityClass() {
        if (flEntityClass != null) {
            // Visibility is decided once from mGetInfo's mode. A later onModeChange does not
            // update it.
            if (TextUtils.equals(mGetInfo.getMode(), "in-class")) {
                flEntityClass.setVisibility(View.GONE);
            } else {
                flEntityClass.setVisibility(View.VISIBLE);
            }
            flEntityClass.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EntityClassLog.clickMyClass(mContext);

                    LogToFile entShowLogToFile = new LogToFile(mContext, "EntityClassAction");
                    entShowLogToFile.d("实体班级点击");
                    EntityClassAction entityClassAction = ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);
                    if(entityClassAction!=null){
                        entShowLogToFile.d("实体班级点击调用展示");
                        // The bars go down before the page opens, so its close button lies under no bar.
                        controller.hide();
                        entityClassAction.showContentView();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public View inflateLayout() {
        // mContext is cast to Activity, so it must be one. A missing skinType or pattern extra
        // reads as 0.
        activity = (Activity) mContext;
        Intent intent = ((Activity) mContext).getIntent();
        skinType = intent.getIntExtra("skinType", 0);
        pattern = intent.getIntExtra("pattern", 0);

        id_2 = "layout_livemediacontroller_psbottom";
        // Three layouts are possible. The danmu layout is used when the pattern calls for it, the
        // ps layout when skinType is 1, and the default otherwise.
        if (LiveVideoConfig.isRecordDanmu(pattern)) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.live_business_mediactr_danmu_bottom, this);
            // Only the danmu layout sets these two views. With the other layouts they stay null
            // and initModeLayout skips them.
            liveBusinessFlDanmu = mView.findViewById(R.id.live_business_fl_danmu);
            liveBusinessTvSelectMsgType = mView.findViewById(R.id.live_business_tv_select_msg_type);
            return mView;
        } else if (1 == skinType) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.live_business_ps_mediactr_bottom, this);
            return mView;
        }
        mView = LayoutInflater.from(mContext).inflate(R.layout.live_business_mediactr_bottom, this);
        return mView;
    }

    public void onModeChange(String mode) {
        // An unchanged mode does nothing, so no duplicate event is posted.
        if (!this.mode.equals(mode)) {
            this.mode = mode;
            initModeLayout();
        }
    }

    private void initModeLayout() {
        if (liveBusinessFlDanmu != null) {
            // In "in-class" mode the danmu area is shown and the type selector hidden. Any other
            // mode reverses this.
            if ("in-class".equals(mode)) {
                liveBusinessFlDanmu.setVisibility(View.VISIBLE);
            } else {
                liveBusinessFlDanmu.setVisibility(View.GONE);
            }
        }
        if (liveBusinessTvSelectMsgType != null) {
            if ("in-class".equals(mode)) {
                liveBusinessTvSelectMsgType.setVisibility(View.GONE);
            } else {
                liveBusinessTvSelectMsgType.setVisibility(View.VISIBLE);
            }
        }
        // Posted on every layout recompute, carrying this instance.
        LiveEventBus.getDefault(getContext()).post(new CtrLiveBottomEvent(this));
    }

    @Override
    protected void findViewItems() {

    }

    public View getCtrView() {
        if (mView != null) {
            return mView.findViewById(R.id.live_business_shape_mediactr_bg_rl);
        }
        return null;
    }

    @Override
    public void onHide() {
        View view = this.findViewById(R.id.rl_livevideo_common_word);
        if (view != null) {
            view.setVisibility(GONE);
        } else {
            // If the common-word view is missing, a debug event with the layout id is sent
            // instead. A failure while reporting goes to crash reporting rather than propagating.
            try {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("myid", "" + id_2);
                hashMap.put("findid", "" + "rl_livevideo_common_word" + "ps");
                UmsAgentManager.umsAgentDebug(mContext, TAG + "_onhide", hashMap);
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            }
        }

        super.onHide();
        // Clearing the flag stops the background ticks from updating the text while the bar is
        // hidden.
        mShow = false;
        if (mOnControlBottomListener != null) {
            mOnControlBottomListener.onShow(false);
        }
    }

    @Override
    protected View getClickEventInterceptor() {
        return findViewById(R.id.live_business_big_mediactr_bottom_tv_bg);
    }

    @Override
    public void onShow() {
        super.onShow();
        mShow = true;
        // Refreshed at once on show, so the text is not up to a second stale.
        updateShowPlayTime();
        if (mOnControlBottomListener != null) {
            mOnControlBottomListener.onShow(true);
        }
    }

    private void updateShowPlayTime() {
        if (mShow && mStartTiming && tvPlayTime != null && mMainHandler != null) {
            // Posted to the main handler because the call can come from the background looper.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Elapsed time is seconds since entry minus mDelay. With mDelay 30, 45 s after
                    // entry gives 15 ("00:00:15"). With mDelay -600, 5 s after entry gives 605.
                    // Negative results are clamped to 0.
                    long delaytime = (System.currentTimeMillis() - mEnterTime) / 1000 - mDelay;
                    if (delaytime < 0) {
                        delaytime = 0;
                    }
                    tvPlayTime.setText(stringForTime(delaytime));
                }
            });

        }
    }

    public View getBgView() {
        return rl_bg;
    }

    /** 秒数格式化为 时:分:秒 */
    private String stringForTime(long seconds) {
        // Example: 3725 seconds gives "01:02:05".
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    @Override
    public void onDestroy() {
        if (mChildHandler != null) {
            // Removes the pending delayed start and every queued tick before the looper's thread
            // is quit.
            if (mInitDelayRunnable != null) {
                mChildHandler.removeCallbacks(mInitDelayRunnable);
            }
            mChildHandler.removeMessages(1);
        }
        if (mMainHandler != null) {
            if (sreenShotRunnable != null) {
                mMainHandler.removeCallbacks(sreenShotRunnable);
            }
        }
        LiveHandlerThread.quit();
        mShow = false;
    }

    @Override
    public void setOnShowListener(OnControlBottomListener onControlBottomListener) {
        this.mOnControlBottomListener = onControlBottomListener;
    }

    @Override
    public void setScreenMediaProjectionType(boolean mediaProjectionType) {
        // Stored for a ScreenShotSimple created later, and passed at once to one that already
        // exists.
        this.isMediaProjectionType = mediaProjectionType;
        if (screenShotSimple != null) {
            screenShotSimple.setMediaProjectionType(mediaProjectionType);
        }
    }
}
