/*
 * Drives the bottom control bar of a live class screen: it inflates the bar, pads it to the video
 * area on newer Android versions, and wires a screenshot button and an entity-class icon. The mode
 * string decides which icons show, and onModeChange supplies the room data that starts the class
 * clock. The clock counts seconds on the LiveHandlerThread looper and posts each display update to
 * the main handler. onShow and onHide track whether the bar is visible, so the clock text is only
 * refreshed while it can be seen. Gold totals arrive as EventBus events while the view is
 * attached.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveUIStateListener;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveUIStateReg;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveHandlerThread;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Live3v3ThreeMediaCtrBottom extends BaseLiveMediaControllerBottom implements LiveUIStateReg,ILiveControlBottom {
    /**
     * Listeners told by noticeUIChange when the bar's views change; addLiveUIStateListener keeps
     * each listener only once.
     */
    ArrayList<LiveUIStateListener> liveUIStateListeners = new ArrayList<>();
    private ScreenShotSimple screenShotSimple;//截屏
    private LiveGetInfo mRoomInintData;
    private String mode;
    public View mainClassUI;
    private PlayerService mVPlayer;
    /**
     * Set when a screenshot is queued and cleared by the delayed capture runnable, so a second tap
     * before the capture runs only shows a toast.
     */
    private boolean mSreenShoting = false;
    /** 当前布局文件名 */
    private String currentlayoutName = "";
    /**
     * Built on the first screenshot tap and reused, so later taps post the same runnable and
     * onDestroy can remove it.
     */
    private Runnable sreenShotRunnable;
    private FrameLayout flScreenShot;//截屏控件
    private FrameLayout flEntityClass;//实体班爱豆运营图标
    private RelativeLayout liveBusinessRlGlodContainer;//爱豆父容器内容
    private CheckBox cbTeacherMsg;//老师消息
    private Activity activity;
    private boolean isMediaProjectionType;
    private OnControlBottomListener mOnControlBottomListener;
    private TextView tvPlayTime;
    private TextView tvTotalTime;
    private boolean mShow;
    /**
     * Kept so onDestroy can unregister the same callback it registered.
     */
    LiveVideoPoint.VideoSizeChange videoSizeChange;
    /**
     * Stops initPlayTime from starting a second clock; onDestroy resets it.
     */
    boolean playTimeInited = false;

    /**
     * mode is stored before initView because the views bound there read it to choose their
     * visibility.
     */
    public Live3v3ThreeMediaCtrBottom(Context context, LiveMediaController controller,
                                      LiveMediaController.MediaPlayerControl mediaPlayerControl, String mode) {
        super(context, controller, mediaPlayerControl);
        this.mode = mode;
        initView();
        Log.e("ckTrac", "=====>LiveHalfBodyMediaCtrBottom init:" + mode);
        initHandler();
    }

    private void initView() {
        interceptBtmMediaCtrHide = false;
        inflateLayout();
        findViewItems();
        // Only on API levels above 29 is the bar padded to the video area; the callback is
        // registered with a call-and-add method, so the padding is also set right away.
        if (Build.VERSION.SDK_INT > 29) {
            videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
                @Override
                public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                    // On a pad the stroke width is taken off the video's left margin, and the
                    // result pads both sides, so the bar matches the video's width.
                    int strokeWidth = LiveVideoPoint.getInstance().isPad() ?
                            LiveVideoPoint.getInstance().stokeWidth : 0;
                    setPadding(liveVideoPoint.getLeftMargin() - strokeWidth, 0,
                            liveVideoPoint.getLeftMargin() - strokeWidth, 0);
                }
            };
            LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, videoSizeChange);
        }
    }

    /**
     * Casts the context, so this controller must be created with an Activity; the clock loop only
     * keeps running while this activity is set and not finishing.
     */
    @Override
    protected void initResources() {
        activity = (Activity) mContext;
    }

    @Override
    public View inflateLayout() {
        return initMediaCtr();
    }

    public void setmVPlayer(PlayerService mVPlayer) {
        this.mVPlayer = mVPlayer;
    }

    public View getBgView() {
        return findViewById(R.id.live_business_big_mediactr_bottom_rl_bg);
    }

    public String getCurrentLayoutName() {
        return currentlayoutName;
    }
    /**
     * If inflation or lookup throws, the error is reported and null is returned; the bar then has
     * no content, and findViewItems finds none of its views.
     */
    public View initMediaCtr() {
        View contentView = null;
        try {
            Intent intent = ((Activity) mContext).getIntent();
            // Stored in the inherited pattern field; 0 is used when the launching intent has no
            // such extra.
            pattern = intent.getIntExtra("pattern", 0);
            currentlayoutName = "live_business_halfboyd_mediactr_bottom";
            contentView = LayoutInflater.from(mContext).inflate(R.layout.live_business_3v3three_mediactr_bottom,
                    this,
                    false);
            mainClassUI = contentView.findViewById(R.id.ll_livevideo_bottom_controller);
            liveBusinessRlGlodContainer = (RelativeLayout) contentView.findViewById(R.id.live_business_rl_glod_container);
            setMainClassUIVisibility();
            addView(contentView);
        } catch (Exception e) {
            XrsCrashReport.d("LiveHalfBodyMediaCtrBottom", "initMediaCtr error msg=" + e.toString());
        }
        return contentView;
    }

    /** 设置爱豆图表父容器，内容根据模式区分 */
    private void setMainClassUIVisibility() {
        // The main controls are always shown; the gold container shows only in "in-class" mode,
        // and every other mode hides it.
        if (mainClassUI != null) {
            mainClassUI.setVisibility(View.VISIBLE);
        }
        if(liveBusinessRlGlodContainer != null){
            liveBusinessRlGlodContainer.setVisibility("in-class".equals(mode) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs once per room data, on the first onModeChange that passes non-null data. All times here
     * are in seconds, which is why mDelay is multiplied by 1000 for postDelayed.
     */
    private void initPlayTime() {
        if (mRoomInintData != null && !playTimeInited) {
            playTimeInited = true;
            // Class length is the end time minus the start time; for example, 5400 seconds becomes
            // "01:30:00".
            mTotlaTimeStr = stringForTime(mRoomInintData.geteTime() - mRoomInintData.getsTime());
            if (tvTotalTime == null) {
                tvTotalTime = (TextView) findViewById(R.id.live_business_media_bottom_time_tv_2);
            }
            if(tvTotalTime != null) {
                tvTotalTime.setText(mTotlaTimeStr);
            }

            // A positive delay means the class has not begun yet; zero or less means it began that
            // many seconds ago.
            mDelay = mRoomInintData.getsTime() - mRoomInintData.getNowTime();
            // The class has already started, so ticking begins one second from now and
            // mStartTiming allows the display to update.
            if (mDelay <= 0) {
                if (mChildHandler != null) {
                    mChildHandler.sendEmptyMessageDelayed(1, 1000);
                }
                mStartTiming = true;
            } else {
                // Ticking is held back until the class start time; the runnable is kept so
                // onDestroy can cancel it.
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
     * The value is treated as whole seconds: 3725 gives 1 hour, 2 minutes and 5 seconds, shown as
     * "01:02:05".
     */
    private String stringForTime(long timeMs) {
        long totalSeconds = timeMs;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * The gold container follows the new mode here, but the entity-class icon keeps the visibility
     * chosen when views were bound.
     */
    public void onModeChange(String mode, LiveGetInfo liveGetInfo) {
        mRoomInintData = liveGetInfo;
        interceptBtmMediaCtrHide = false;
        Log.e("ckTrac", "======>LiveHalfBodyMediaCtrBottom onModeChange:" + mode + ":" + this.mode);
        this.mode = mode;
        setMainClassUIVisibility();
        // Has no effect after the first non-null room data until onDestroy resets playTimeInited.
        initPlayTime();
    }

    @Override
    protected void findViewItems() {
        super.findViewItems();
        tvPlayTime = (TextView) findViewById(R.id.live_business_media_bottom_time_tv);
        tvTotalTime = (TextView) findViewById(R.id.live_business_media_bottom_time_tv_2);
        flScreenShot = (FrameLayout) findViewById(R.id.live_business_fl_screen_shot_container);
        cbTeacherMsg = (CheckBox) findViewById(R.id.live_business_cb_teachermsg);
        flEntityClass = findViewById(R.id.live_business_fl_entity_class);
        // Click handlers are wired after the views are bound, because both methods return early if
        // their view was not found.
        doScreenShot();
        initEntityClass();
    }

    /**
     * Runs on the posting thread, so the text is set on whatever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AchievementEntity entity) {
        TextView liveBusinessTvMediaGlod = (TextView) findViewById(R.id.live_business_tv_media_glod);
        if(liveBusinessTvMediaGlod != null) {
            liveBusinessTvMediaGlod.setText(""+entity.getGold());
        }
    }

    /**
     * The gold subscription lasts only while attached; detaching unregisters it, so events sent
     * while detached are missed.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusUtil.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtil.unregister(this);
    }

    public void setScreenShotVisible(int vis) {
        if (flScreenShot != null)
            flScreenShot.setVisibility(vis);
    }

    /** 初始化截屏事件 */
    private void doScreenShot() {
        // Hiding the bar first and waiting 300 ms before capture gives the hide time to take
        // effect. The helper is built on the first tap with the player and room data current at
        // that moment, and later taps reuse it.
        if (flScreenShot != null) {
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
                    if(screenShotSimple == null){
                        screenShotSimple = new ScreenShotSimple(mContext, mVPlayer, mRoomInintData);
                        screenShotSimple.setMediaProjectionType(isMediaProjectionType);
                    }
                    if(sreenShotRunnable == null) {
                        sreenShotRunnable = new Runnable() {
                            @Override
                            public void run() {
                                screenShotSimple.getScreenShortBitmap();
                                mSreenShoting = false;
                            }
                        };
                    }
                    // The runnable clears mSreenShoting only when it runs; if it is removed before
                    // running, the flag stays set.
                    if(screenShotSimple != null && sreenShotRunnable != null) {
                        mMainHandler.postDelayed(sreenShotRunnable,300);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * 初始化实体班运营图标事件
     */
    private void initEntityClass() {
        // The icon is hidden in "in-class" mode and shown otherwise, judged once from the mode at
        // binding time.
        if (flEntityClass != null) {
            if (TextUtils.equals(mode, "in-class")) {
                flEntityClass.setVisibility(View.GONE);
            } else {
                flEntityClass.setVisibility(View.VISIBLE);
            }
            flEntityClass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EntityClassLog.clickMyClass(mContext);
                    EntityClassAction entityClassAction = ProxUtil.getProxUtil()
                            .get(mContext, EntityClassAction.class);
                    // Nothing happens beyond logging if no EntityClassAction is registered for
                    // this context; otherwise the controller hides before the panel opens.
                    if (entityClassAction != null) {
                        controller.hide();
                        entityClassAction.showContentView();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    protected void noticeUIChange() {
        for (LiveUIStateListener listener : liveUIStateListeners) {
            listener.onViewChange(this);
        }
    }

    @Override
    public void addLiveUIStateListener(LiveUIStateListener listener) {
        if (!liveUIStateListeners.contains(listener)) {
            liveUIStateListeners.add(listener);
        }
    }

    /**
     * When hiding is intercepted, the base show and hide are skipped, but mShow and the listener
     * still follow each call, so the clock display keeps tracking visibility.
     */
    @Override
    public void onShow() {
        if (!interceptBtmMediaCtrHide) {
            super.onShow();
        }
        mShow = true;
        // Refreshes the clock at once, so it does not show a value up to a second old.
        updateShowPlayTime();
        if(null != mOnControlBottomListener){
            mOnControlBottomListener.onShow(true);
        }
    }

    @Override
    public void onHide() {
        if (!interceptBtmMediaCtrHide) {
            super.onHide();
        }
        mShow = false;
        if(null != mOnControlBottomListener){
            mOnControlBottomListener.onShow(false);
        }
    }

    /**
     * Reset to false by initView and onModeChange, so an intercept set for one mode does not carry
     * over.
     */
    boolean interceptBtmMediaCtrHide;

    public void interceptHideBtmMediaCtr(boolean isIntercept) {
        interceptBtmMediaCtrHide = isIntercept;
    }

    private Handler mMainHandler;
    private Handler mChildHandler;
    private long mDelay;
    private long mPlayVideoTime;
    private boolean mStartTiming;
    private Runnable mInitDelayRunnable;
    private String mTotlaTimeStr;

    // 主要更新当前播放进度
    private void initHandler() {
        // Created on the constructing thread's looper, which updateShowPlayTime uses to reach the
        // views.
        mMainHandler = new Handler();
        mChildHandler = new Handler(LiveHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each tick schedules the next one first, giving one tick per second while the
                // activity lives; once it is null or finishing, the count goes up one last time
                // and the loop stops.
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

    /**
     * Called from the tick thread as well as from onShow, so the text update is posted to the main
     * handler.
     */
    private void updateShowPlayTime() {
        if (mShow && mStartTiming && tvPlayTime != null) {
            if (mMainHandler != null) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the class had already started, the elapsed time adds the missed
                        // seconds. For example, joining 600 seconds late with mDelay -600 and 5
                        // ticks counted shows 605, or "00:10:05". Otherwise counting began at the
                        // start time, so the tick count alone is shown.
                        long tempPlayTime = mDelay <= 0 ? mPlayVideoTime - mDelay : mPlayVideoTime;
                        tvPlayTime.setText(stringForTime(tempPlayTime));
                        if (!TextUtils.isEmpty(mTotlaTimeStr)) {
                            tvTotalTime.setText(mTotlaTimeStr);
                        }
                    }
                });
            }
        }
    }

    /**
     * Stops the pending start runnable and the tick messages before the handler thread quits.
     * Resetting playTimeInited lets a later onModeChange start the clock again.
     */
    @Override
    public void onDestroy() {
        if (mChildHandler != null) {
            if (mInitDelayRunnable != null) {
                mChildHandler.removeCallbacks(mInitDelayRunnable);
            }
            mChildHandler.removeMessages(1);
        }
        if(mMainHandler != null){
            if(sreenShotRunnable != null){
                mMainHandler.removeCallbacks(sreenShotRunnable);
            }
        }
        LiveHandlerThread.quit();
        mShow = false;
        playTimeInited = false;
        if (videoSizeChange != null) {
            LiveVideoPoint.getInstance().removeVideoSizeChange(mContext,videoSizeChange);
        }
    }

    @Override
    public void setOnShowListener(OnControlBottomListener listener) {
        mOnControlBottomListener = listener;
    }

    /**
     * A helper that already exists gets the new value; one created later picks it up from the
     * field at construction.
     */
    @Override
    public void setScreenMediaProjectionType(boolean isMediaProjectionType){
        this.isMediaProjectionType = isMediaProjectionType;
        if (screenShotSimple != null) {
            screenShotSimple.setMediaProjectionType(isMediaProjectionType);
        }
    }
}
