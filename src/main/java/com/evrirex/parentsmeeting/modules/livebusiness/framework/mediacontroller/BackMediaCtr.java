/*
 * Provides a playback control overlay inside an Activity. It turns touch gestures, seek-bar drags
 * and hardware keys into calls on a BackMediaPlayerControl, and shows short-lived panels for
 * brightness, volume, zoom and quick seek. show and hide drive the mShowing state, and a Handler
 * that holds only a weak reference schedules auto-hide, progress refreshes aligned to whole
 * seconds, and panel dismissal. Each gesture saves brightness, volume and position in
 * onGestureBegin, changes them relative to that saved state while sliding, and finishes in
 * onGestureEnd, which restarts the progress refresh. Toolbar drawing goes to an optional
 * IPlayBackTooBarManager, and registered title listeners hear when that toolbar is shown or
 * hidden.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.player.R;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.media.CommonGestures;
import com.evrirex.parentsmeeting.module.videoplayer.media.IPlayBackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BackMediaCtr extends FrameLayout implements IPlayBackMediaCtr {
    String TAG = "BackMediaCtr";
    /**
     * Message codes handled by MHandler; MSG_FADE_OUT is protected, so subclasses can post or
     * cancel the auto-hide.
     */
    protected static final int MSG_FADE_OUT = 1;
    private static final int MSG_SHOW_PROGRESS = 2; // 显示时间进度条
    private static final int MSG_HIDE_SYSTEM_UI = 3;
    private static final int MSG_TIME_TICK = 4;
    private static final int MSG_HIDE_OPERATION_INFO = 5; // 隐藏操作提示文字
    private static final int MSG_HIDE_OPERATION_VOLLUM = 6;// 隐藏亮度音量改变提示层

    /**
     * Timeouts in milliseconds: 3 s for show() and 120 s for showLong().
     */
    private static final int DEFAULT_TIME_OUT = 3000;
    private static final int DEFAULT_LONG_TIME_SHOW = 120000;
    private static final int TIME_TICK_INTERVAL = 1000;
    /**
     * Seek-bar scale: progress p maps to duration * p / 1000, e.g. a 600000 ms video at progress
     * 250 seeks to 150000 ms.
     */
    static final int DEFAULT_SEEKBAR_VALUE = 1000;

    /** 滑动时所获取的原始mCurrentposition **/
    protected long mCurrentPosition;
    /**
     * Cached by setProgress and onGestureBegin; the seek maths and the quick-seek panel read it
     * rather than asking the player again.
     */
    protected long mDuration;
    /**
     * Position saved when a gesture begins; the quick-seek panel shows the signed distance from
     * it.
     */
    private long mSeekBeginPosition = 0;
    /** 拖动的目标 **/
    protected long mSeekPosition;
    protected Activity mContext;
    protected BackMediaPlayerControl mPlayer;
    private AudioManager mAM;
    /**
     * May stay null; every use in this class checks for null first, so without it the controller
     * still handles gestures but draws no toolbar.
     */
    protected IPlayBackTooBarManager playBackTooBarManager;
    private Animation mAnimSlideOutTop;
    private Animation mAnimSlideInTop;

    protected Handler mHandler;
    private MediaControllerVisibleListener mMediaControllerVisibleListener;

    /**
     * True between show and hide; the progress loop and the delayed system-UI hide both check it.
     */
    private boolean mShowing;
    /**
     * Set while a seek gesture or seek-bar drag is active so the progress loop stops rescheduling
     * and does not overwrite the preview.
     */
    private boolean mDragging;
    public View mOperationVolLum;
    protected TextView mOperationInfo;
    protected View mOperationSeekQuick;
    private ImageView mVolLumBg;
    private ImageView mVolLumNum;
    protected TextView mTvMessage;
    private View mMessageLayout;
    /**
     * Message text set by showMessage; mIsShowMessage keeps it visible until the next hide clears
     * the flag.
     */
    private SpannableStringBuilder mBuilderMessage;
    private boolean mIsShowMessage = false;
    private TextView mTvSeekIncrement;
    protected TextView mTvSeekCurrentTime;
    protected CommonGestures mGestures;
    /**
     * Nothing in this class sets this, so seek-bar drags only move the preview and the real seek
     * happens once, on release.
     */
    private boolean mInstantSeeking = false;
    /**
     * Window brightness (0.01 to 1) and stream volume saved at gesture start; slides add their
     * offset to these saved values.
     */
    private float mBrightness = 0.01f;
    private int mVolume = 0;
    private int mMaxVolume;
    private int mVideoMode;
    private boolean isDrawHeight = false;
    /**
     * When false, double-tap play/pause and horizontal seek gestures are ignored.
     */
    protected boolean isDragProgress = true;
    /**
     * Handed to CommonGestures through the listener's canSeek().
     */
    private boolean canSeek = true;

    protected String aaaa = "dsfadf";
    boolean isBackDismiss = true;

    /**
     * The context must be an Activity, because it is cast directly and window and brightness calls
     * go through it; any other Context throws ClassCastException here.
     */
    public BackMediaCtr(Context context, BackMediaPlayerControl player) {
        super(context);
        mContext = (Activity) context;
        this.mPlayer = player;
        initResources();
        updatePausePlay();
    }

    /**
     * isDrawHeight is assigned before initResources runs, so an overriding initResources already
     * sees it.
     */
    public BackMediaCtr(Context context, BackMediaPlayerControl player, boolean isDrawHeight) {
        super(context);
        this.isDrawHeight = isDrawHeight;
        mContext = (Activity) context;
        this.mPlayer = player;
        initResources();
        updatePausePlay();
    }

    /** 是否允许手势控制 **/
    private boolean mGestureEnable = true;

    public void setGestureEnable(boolean gestureEnable) {
        this.mGestureEnable = gestureEnable;
    }

    /** 显示位置 **/
    private int mAnchorLocation = Gravity.TOP;

    public void setMediaControllerVisibleListener(MediaControllerVisibleListener mediaControllerVisibleListener) {
        this.mMediaControllerVisibleListener = mediaControllerVisibleListener;
    }

    /**
     * Order matters: the Handler must exist before the system-UI listener can post to it, and the
     * max music volume is cached here for the volume-slide maths. The view lookups must follow
     * inflation, which subclasses may replace through the two protected hooks.
     */
    protected void initResources() {
        mHandler = new MHandler(this);
        mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mGestures = new CommonGestures(mContext);
        mGestures.setTouchListener(mTouchListener, true);
        mAnimSlideOutTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_out_top);
        mAnimSlideInTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_in_top);
        // In this class showSystemUi only logs.
        showSystemUi(false);

        // Clears existing children first, so running initResources again does not stack a second
        // copy of the layout.
        removeAllViews();
        inflateLayout();
        findViewItems();
        setFocusableInTouchMode(true);

        if (Build.VERSION.SDK_INT >= 11) {
            setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // When the navigation bar reappears, the hide is queued for 3 s; the handler
                    // acts only if the controller is hidden by then.
                    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                        mHandler.sendEmptyMessageDelayed(MSG_HIDE_SYSTEM_UI, 3000);
                    }
                }
            });
        }
    }

    /**
     * Inflates and attaches the layout to this view; with a non-null root and attach true,
     * LayoutInflater returns that root, which is this view.
     */
    protected View inflateLayout() {
        LayoutInflater li = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.pop_mediacontroller, this);
        return view;
    }

    /**
     * Must run after inflateLayout; otherwise these fields stay null and the later setVisibility
     * and setText calls throw NullPointerException.
     */
    protected void findViewItems() {
        mMessageLayout = findViewById(R.id.ll_video_mediacontroller_message);
        mTvMessage = (TextView) findViewById(R.id.tv_video_mediacontroller_message);
        mOperationInfo = (TextView) findViewById(R.id.tv_video_mediacontroller_operation_info);
        mOperationVolLum = findViewById(R.id.icde_video_mediacontroller_operation_volume_brightness);
        mVolLumBg = (ImageView) findViewById(R.id.iv_video_mediacontroller_operation_volume_brightness_bg);
        mVolLumNum = (ImageView) findViewById(R.id.iv_video_mediacontroller_operation_volume_brightness_percent);

        mOperationSeekQuick = findViewById(R.id.icde_video_mediacontroller_operation_seek_quick);
        mTvSeekIncrement = (TextView) findViewById(R.id.tv_video_mediacontroller_operation_seek_quick_increment);
        mTvSeekCurrentTime = (TextView) findViewById(R.id.tv_video_mediacontroller_operation_seek_quick_current_time);
    }

    @Override
    public void setCanSeek(boolean canSeek) {
        this.canSeek = canSeek;
    }

    @Override
    public void release() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * 显示操作提示文字，延时后隐藏
     *
     * @param info  提示文字
     * @param delay 显示时长
     */
    private void setOperationInfo(String info, long delay) {
        mOperationInfo.setText(info);
        mOperationInfo.setVisibility(View.VISIBLE);
        mHandler.removeMessages(MSG_HIDE_OPERATION_INFO);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_OPERATION_INFO, delay);
    }

    /**
     * Protected icon resources that subclasses can replace for the brightness and volume panels.
     */
    protected int brightnessIconResid = R.drawable.ic_video_brightness_bg;

    protected void setBrightnessScale(float percent) {
        setGraphicOperationProgress(brightnessIconResid, percent);
    }

    protected int volumnIconId = R.drawable.ic_video_volumn_bg;

    protected void setVolumeScale(float percent) {
        setGraphicOperationProgress(volumnIconId, percent);
    }

    /**
     * Draws the level as a filled width: full-bar width times percent, e.g. 200 px at 0.35 gives
     * 70 px.
     */
    private void setGraphicOperationProgress(int resid, float percent) {
        mVolLumBg.setImageResource(resid);
        mOperationInfo.setVisibility(View.GONE);
        mOperationVolLum.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams params = mVolLumNum.getLayoutParams();
        // Relies on the full-bar image having a fixed pixel width in its layout params;
        // MATCH_PARENT or WRAP_CONTENT are negative constants and would give a negative width.
        params.width = (int) (findViewById(R.id.iv_video_mediacontroller_operation_volume_brightness_full)
                .getLayoutParams().width * percent);
        mVolLumNum.setLayoutParams(params);
    }

    private void setSeekQuickOperationProgress(String increment, String currentTime) {
        mOperationInfo.setVisibility(View.GONE);
        mOperationSeekQuick.setVisibility(View.VISIBLE);
        mTvSeekIncrement.setText(increment);
        mTvSeekCurrentTime.setText(currentTime);
    }

    @Override
    public void setFileName(String name) {
        if (playBackTooBarManager != null) {
            playBackTooBarManager.setVideoName(name);
        }
    }

    @Override
    public void show() {
        show(DEFAULT_TIME_OUT);
    }

    @Override
    public void showLong() {
        show(DEFAULT_LONG_TIME_SHOW);
    }

    /**
     * A timeout of 0 schedules no auto-hide and leaves any pending fade alone; a non-zero timeout
     * restarts the fade even when already showing. Only the first call after a hide does the full
     * show work; later calls just refresh the message.
     */
    public void show(int timeout) {
        if (timeout != 0) {
            mHandler.removeMessages(MSG_FADE_OUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_FADE_OUT), timeout);
        }
        if (!mShowing) {
            showButtons(true);
            mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
            // The toolbar and title listeners are notified only once the player is initialized,
            // and the matching hide uses the same check.
            if (playBackTooBarManager != null && mPlayer.isPlayInitialized()) {
                playBackTooBarManager.onShow();
                if (XesEmptyUtils.isNotEmpty(onTitleShowListener)) {
                    // Iterates over a copy, so a listener that adds or removes listeners from its
                    // callback does not cause ConcurrentModificationException.
                    List<OnTitleShowListener> onTitleShowListenerList = new ArrayList<>(onTitleShowListener);
                    for (OnTitleShowListener onTitleShowListener : onTitleShowListenerList) {
                        onTitleShowListener.onTitleShow(true);
                    }
                }
            }
            if (mIsShowMessage) {
                mMessageLayout.setVisibility(View.VISIBLE);
                mMessageLayout.startAnimation(mAnimSlideInTop);
                mTvMessage.setText(mBuilderMessage);
            } else {
                mMessageLayout.setVisibility(View.GONE);
            }
            updatePausePlay();

            // Starts the progress loop at once instead of waiting a second.
            mHandler.sendEmptyMessage(MSG_TIME_TICK);

            mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
            // The messages above are queued, not run inline, so mShowing is already true when
            // MSG_SHOW_PROGRESS is handled and the loop keeps rescheduling.
            mShowing = true;
            if (mMediaControllerVisibleListener != null) {
                mMediaControllerVisibleListener.onMediaControllerShow(this);
            }
        } else {
            // Already showing: the slide-in runs only if the message panel was hidden, but the
            // text is always refreshed.
            if (mIsShowMessage) {
                if (mMessageLayout.getVisibility() == View.GONE) {
                    mMessageLayout.setVisibility(View.VISIBLE);
                    mMessageLayout.startAnimation(mAnimSlideInTop);
                }
                mTvMessage.setText(mBuilderMessage);
            }
        }
    }

    /**
     * The message stays attached across shows until the next hide resets mIsShowMessage.
     */
    public void showMessage(SpannableStringBuilder builder) {
        mIsShowMessage = true;
        mBuilderMessage = builder;
        show(DEFAULT_TIME_OUT);
    }

    public void hide() {
        if (mShowing) {
            try {
                // Removing the progress messages stops the once-per-second refresh loop.
                mHandler.removeMessages(MSG_TIME_TICK);
                mHandler.removeMessages(MSG_SHOW_PROGRESS);
                if (playBackTooBarManager != null && mPlayer.isPlayInitialized()) {
                    playBackTooBarManager.onHide();
                    if (XesEmptyUtils.isNotEmpty(onTitleShowListener)) {
                        List<OnTitleShowListener> onTitleShowListenerList = new ArrayList<>(onTitleShowListener);
                        for (OnTitleShowListener onTitleShowListener : onTitleShowListenerList) {
                            onTitleShowListener.onTitleShow(false);
                        }
                    }
                }
                if (mMessageLayout.getVisibility() == View.VISIBLE) {
                    mMessageLayout.startAnimation(mAnimSlideOutTop);
                    mMessageLayout.setVisibility(View.GONE);
                }
                if (mMediaControllerVisibleListener != null) {
                    mMediaControllerVisibleListener.onMediaControllerHide(this);
                }
            } catch (IllegalArgumentException exception) {
            }
            // These resets sit outside the try, so state is cleared even when a callback throws
            // IllegalArgumentException.
            mShowing = false;
            mIsShowMessage = false;
        }
    }

    private static long clickCurrentTime;

    /**
     * Hook run at the end of every gesture, and of every seek-bar drag through onGestureEnd; empty
     * here.
     */
    public void onRealSeekControlEnd() {
    }

    /**
     * Static and weakly referencing the controller, so queued messages do not keep the view and
     * its Activity alive; if the controller has been collected, messages are dropped.
     */
    private static class MHandler extends Handler {
        private WeakReference<BackMediaCtr> mc;

        public MHandler(BackMediaCtr mediaCtr) {
            mc = new WeakReference<BackMediaCtr>(mediaCtr);
        }

        @Override
        public void handleMessage(Message msg) {
            BackMediaCtr mediaCtr = mc.get();
            if (mediaCtr == null) {
                return;
            }
            long pos;
            switch (msg.what) {
                case MSG_FADE_OUT:
                    mediaCtr.hide();
                    break;
                case MSG_SHOW_PROGRESS:
                    pos = mediaCtr.setProgress();
                    // The loop stops while dragging or hidden; onGestureEnd and show restart it.
                    if (!mediaCtr.mDragging && mediaCtr.mShowing) {
                        msg = obtainMessage(MSG_SHOW_PROGRESS);
                        // Aligns the next refresh to the next whole second of playback, e.g.
                        // position 12345 ms schedules it 655 ms later.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        mediaCtr.updatePausePlay();
                    }
                    break;
                case MSG_TIME_TICK:
                    break;
                case MSG_HIDE_SYSTEM_UI:
                    // Acts only while the controller is hidden; showSystemUi(false) only logs in
                    // this class.
                    if (!mediaCtr.mShowing) {
                        mediaCtr.showSystemUi(false);
                    }
                    break;
                case MSG_HIDE_OPERATION_INFO:
                    mediaCtr.mOperationInfo.setVisibility(View.GONE);
                    break;
                case MSG_HIDE_OPERATION_VOLLUM:
                    mediaCtr.mOperationVolLum.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Stores the raw player position in mCurrentPosition before clamping, then returns the clamped
     * value that the handler uses for alignment.
     */
    private long setProgress() {
        // 原始mCurrentPosition
        long position = mPlayer.getCurrentPosition();
        mCurrentPosition = position;
        long duration = mPlayer.getDuration();

        return setProgress(duration, position);
    }

    /**
     * Clamps the displayed position: negatives become 0, and anything within 800 ms of the end
     * snaps to the duration, e.g. 59300 ms of 60000 ms shows as 60000. It also caches mDuration
     * for the seek maths.
     */
    private long setProgress(long duration, long position) {
        if (position < 0) {
            position = 0;
        }
        // 避免出现进度条跳到最后，但是还没播放结束的现象
        if ((position + 800) > duration) {
            position = duration;
        }
        mPlayer.getBufferPercentage();
        mDuration = duration;
        if (playBackTooBarManager != null) {
            playBackTooBarManager.setProgress(duration, position);
        }
        return position;
    }

    /**
     * Hooks for subclasses: start fires when the quick-seek panel first appears, end fires when a
     * gesture finishes while that panel is visible.
     */
    protected void onSeekProgressStart(long mCurrentPosition) {

    }

    protected void onSeekProgressEnd(long mCurrentPosition) {

    }

    /**
     * Clamps the target into [0, mDuration]. The panel being not yet visible marks the first
     * update of a seek, which fires onSeekProgressStart. The increment is relative to
     * mSeekBeginPosition, e.g. begin 30000 and target 45000 show "+" with the formatted 15000 and
     * "current/duration".
     */
    protected void seekControlByPosition() {
        if (mCurrentPosition < 0) {
            mCurrentPosition = 0;
        }
        if (mCurrentPosition > mDuration) {
            mCurrentPosition = mDuration;
        }
        if (mOperationSeekQuick.getVisibility() != View.VISIBLE) {
            onSeekProgressStart(mCurrentPosition);
        }
        float seekIncrement = (float) mCurrentPosition - mSeekBeginPosition;
        setSeekQuickOperationProgress((seekIncrement >= 0 ? "+" : "-") + XesTimerUtils.generateTime((long) Math.abs(seekIncrement))
                , XesTimerUtils.generateTime(mCurrentPosition) + "/" + XesTimerUtils.generateTime(mDuration));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_SYSTEM_UI, 3000);
        return mGestureEnable && (mGestures.onTouchEvent(event) || super.onTouchEvent(event));
    }

    /**
     * Callbacks from CommonGestures, registered in initResources; they share the gesture-start
     * snapshot fields with the seek and slide maths.
     */
    protected CommonGestures.GestureTouchListener mTouchListener = new CommonGestures.GestureTouchListener() {
        @Override
        public void onGestureBegin() {
            mBrightness = mContext.getWindow().getAttributes().screenBrightness;
            mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
            mCurrentPosition = mPlayer.getCurrentPosition();
            mDuration = mPlayer.getDuration();
            mSeekBeginPosition = mPlayer.getCurrentPosition();
            // A negative window brightness means it follows the system setting, so 0.5 is used as
            // the starting point for slides.
            if (mBrightness <= 0) {
                mBrightness = 0.5f;
            }
            if (mBrightness < 0.01f) {
                mBrightness = 0.01f;
            }
            if (mVolume < 0) {
                mVolume = 0;
            }
        }

        @Override
        public void onGestureEnd() {
            if (mOperationSeekQuick.getVisibility() == View.VISIBLE) {
                onSeekProgressEnd(mCurrentPosition);
            }
            mOperationVolLum.setVisibility(View.GONE);
            mOperationSeekQuick.setVisibility(View.GONE);
            mDragging = false;
            if (mShowing) {
                mHandler.removeMessages(MSG_SHOW_PROGRESS);
                mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
            }
            onRealSeekControlEnd();
        };

        @Override
        public void onLeftSlide(float percent) {
            // The new brightness is the saved start value plus percent, so percent acts as an
            // offset from gesture start, e.g. 0.5 + 0.2 = 0.7. The icon then reads the clamped
            // window value back.
            setBrightness(mBrightness + percent);
            setBrightnessScale(mContext.getWindow().getAttributes().screenBrightness);
        }

        @Override
        public void onRightSlide(float percent) {
            // Offset is percent of the max volume, truncated toward zero, added to the start
            // volume: max 15, start 6, +0.3 gives 4 + 6 = 10; -0.3 gives -4 + 6 = 2.
            int v = (int) (percent * mMaxVolume) + mVolume;
            setVolume(v);
        }

        @Override
        public void onSingleTap() {
            if (mShowing) {
                hide();
            } else {
                show();
            }
            if (mPlayer.getBufferPercentage() >= 100) {
                mPlayer.removeLoadingView();
            }
        }

        @Override
        public void onDoubleTap() {
            if (!isDragProgress) {
                return;
            }
            // The debug helper is looked up on the first double tap and then reused; the log
            // records the state being switched to.
            if (contextLiveAndBackDebug == null) {
                contextLiveAndBackDebug = ProxUtil.getProxUtil().get(getContext(), LiveAndBackDebug.class);
            }
            if (mPlayer != null) {
                LiveRoomLog.playBtnClick(contextLiveAndBackDebug, !mPlayer.isPlaying(), 1);
            }
            doPauseResume();
        }

        @Override
        public void onScale(float factor, int state) {
            switch (state) {
                // State 0 is the end of a pinch and state 1 is a pinch in progress, where the
                // player's scale is shown as a percentage for 500 ms, e.g. 1.25 shows "125%".
                case 0:
                    // 缩放结束，切换到缩放模式
                    mVideoMode = 4;
                    mPlayer.toggleVideoMode(mVideoMode);
                    break;
                case 1:
                    // 缩放中，显示缩放比例
                    float scale = mPlayer.scale(factor);
                    int rate = (int) (scale * 100);
                    setOperationInfo(rate + "%", 500);
                    break;
            }

        }

        @Override
        public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        }

        @Override
        public void onSeekControl(float percent) {
            if (!isDragProgress) {
                return;
            }
            onRealSeekControl(percent);
        }

        @Override
        public void onSeekTo() {
            mPlayer.seekTo(mCurrentPosition);
        }

        @Override
        public boolean canSeek() {
            return canSeek;
        }
    };

    /**
     * 实时seekControl
     *
     * @param seekPercent
     */
    public void onRealSeekControl(float seekPercent) {
        if (!mPlayer.isPlayInitialized()) {
            return;
        }
        mDragging = true;
        // 总时长的1/5表示
        float timePercent = mDuration * seekPercent / 5;
        int mPercent = timePercent < 0 ? -1
                : timePercent == 0 ? 0 : 1;
        mCurrentPosition = mPlayer.getCurrentPosition();
        mCurrentPosition += timePercent;
        setProgress(mDuration, mCurrentPosition);
        seekControlByPosition();
    }

    /**
     * 托动滚动条的进度
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // Records whether playback was paused when the drag began, so instant seeking can pause it
        // again on release.
        private boolean wasStopped = false;

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            mDragging = true;
            // by default we want to remove all scheduled hiding of the bottom
            // bar
            show(3600000);
            // remove progress indicator update
            mHandler.removeMessages(MSG_SHOW_PROGRESS);
            wasStopped = !mPlayer.isPlaying();
            if (mInstantSeeking) {
                mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
                if (wasStopped) {
                    // start
                    mPlayer.start();
                }
            }
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            // Maps progress to time with long arithmetic, e.g. progress 500 of a 90000 ms video
            // gives 45000 ms.
            long newposition = (mDuration * progress) / DEFAULT_SEEKBAR_VALUE;
            String time = XesTimerUtils.generateTime(newposition);

            if (mInstantSeeking) {
                mPlayer.seekTo(newposition);
            }
            mCurrentPosition = newposition;
            seekControlByPosition();
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (!mInstantSeeking) {
                // Without instant seeking, this is the only point where the player actually seeks.
                mPlayer.seekTo((mDuration * bar.getProgress()) / DEFAULT_SEEKBAR_VALUE);
            }
            if (wasStopped && mInstantSeeking) {
                // pause
                mPlayer.pause();
            }
            // Reuses the gesture end to hide the panels and fire the end hooks. Its immediate
            // progress refresh is cancelled below and posted again after 1 s, so the first refresh
            // after release comes a second later.
            mTouchListener.onGestureEnd();
            show(DEFAULT_TIME_OUT);

            // Ensure that progress is properly updated in the future,
            // the call to show() does not guarantee this because it is a
            // no-op if we are already showing.
            mHandler.removeMessages(MSG_SHOW_PROGRESS);
            // Unmutes on every release, even when nothing was muted at drag start.
            mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
            mDragging = false;
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, 1000);
            SensorsDataAutoTrackHelper.trackViewOnClick(bar);
        }
    };

    /**
     * Clamps to [0, max] and passes flag 0, so Android shows none of its own volume UI. The panel
     * shows volume/max, e.g. 10/15 is about 0.67.
     */
    private void setVolume(int volume) {
        if (volume > mMaxVolume) {
            volume = mMaxVolume;
        } else if (volume < 0) {
            volume = 0;
        }
        mAM.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        setVolumeScale((float) volume / mMaxVolume);
    }

    /**
     * Clamps to [0.01, 1]; the floor keeps the value positive, because negative brightness means
     * follow the system, e.g. 1.3 becomes 1.0.
     */
    private void setBrightness(float b) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.screenBrightness = b;
        if (lp.screenBrightness > 1.0f) {
            lp.screenBrightness = 1.0f;
        } else if (lp.screenBrightness < 0.01f) {
            lp.screenBrightness = 0.01f;
        }
        mContext.getWindow().setAttributes(lp);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(DEFAULT_TIME_OUT);
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Volume keys act on ACTION_DOWN only, stepping one unit from the live stream volume;
        // other actions are consumed too. The panel hides 500 ms after the last press, because
        // each press restarts the timer.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
            setVolume(mVolume + (keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1));

            mHandler.removeMessages(MSG_HIDE_OPERATION_VOLLUM);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_OPERATION_VOLLUM, 500);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return super.dispatchKeyEvent(event);
        } else if (event.getRepeatCount() == 0
                && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                doPauseResume();
                show(DEFAULT_TIME_OUT);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                updatePausePlay();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            mPlayer.stop();
            return true;
        } else {
            // Any other key shows the controller, then dispatches normally.
            show(DEFAULT_TIME_OUT);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void showSystemUi(boolean visible) {
        if (Build.VERSION.SDK_INT >= 11) {
            Loger.d(TAG, "showSystemUi:visible=" + visible);
        }
    }

    /**
     * Sets WindowManager.LayoutParams.buttonBrightness by reflection: -1 uses the preferred button
     * brightness and 0 turns the buttons off. A missing field or failed set is ignored, and the
     * attributes are applied anyway.
     */
    private void showButtons(boolean show) {
        Window window = mContext.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        float versionCode = show ? -1.0f : 0.0f;
        try {
            params.getClass().getField("buttonBrightness").set(params, versionCode);
        } catch (Exception ex) {
        }
        window.setAttributes(params);
    }

    /**
     * Pushes the player's playing state to the toolbar, if one is attached.
     */
    private void updatePausePlay() {
        if (playBackTooBarManager != null) {
            playBackTooBarManager.updatePausePlay(mPlayer.isPlaying());
        }
    }

    private void doPauseResume() {
        doPauseResume(!mPlayer.isPlaying());
    }

    @Override
    public void doPauseResume(boolean doPlaying) {
        if (doPlaying) {
            mPlayer.start();
        } else {
            mPlayer.pause();
        }
        updatePausePlay();
    }

    @Override
    public void setAutoOrientation(boolean autoOrientation) {
        if (playBackTooBarManager != null) {
            playBackTooBarManager.setAutoOrientation(autoOrientation);
        }
    }

    @Override
    public void pause() {
        if (mPlayer.isPlaying()) {
            show(120000);
        } else {
            show();
        }
        doPauseResume();
    }

    public boolean isShow() {
        return mShowing;
    }

    @Override
    public void setPlayNextVisable(boolean playNextVisable) {
        if (playBackTooBarManager != null) {
            playBackTooBarManager.setPlayNextVisable(playNextVisable);
        }
    }

    @Override
    public void setVideoStatus(int code, int status, String action) {
        if (playBackTooBarManager != null) {
            playBackTooBarManager.setVideoStatus(code, status, action);
        }
    }

    @Override
    public void setSetSpeedVisable(boolean setSpeedVisable) {
        if (playBackTooBarManager != null) {
            playBackTooBarManager.setSetSpeedVisable(setSpeedVisable);
        }
    }

    public void setShareVisible(boolean visible) {

    }

    /**
     * Asks the player to share and reports the click to analytics.
     */
    private View.OnClickListener onShareClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mPlayer.onShare();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    public View getTitleRightBtn() {
        return null;
    }

    /**
     * Stops the player and reports the click to analytics.
     */
    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPlayer.stop();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Lets a seek bar owned elsewhere drive the same drag logic as mSeekListener.
     */
    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        mSeekListener.onStartTrackingTouch(bar);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        mSeekListener.onProgressChanged(bar, progress, fromuser);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        mSeekListener.onStopTrackingTouch(bar);
    }

    public int getmAnchorLocation() {
        return mAnchorLocation;
    }

    public void setmAnchorLocation(int mAnchorLocation) {
        this.mAnchorLocation = mAnchorLocation;
    }

    public void setDrawHeight(boolean drawHeight) {
        isDrawHeight = drawHeight;
    }

    /**
     * Plain list: adding the same listener twice makes it notified twice, and remove drops only
     * the first match.
     */
    private List<OnTitleShowListener> onTitleShowListener = new ArrayList<OnTitleShowListener>();

    public interface OnTitleShowListener {
        public void onTitleShow(boolean isShow);
    }

    public void setDragProgress(boolean dragProgress) {
        isDragProgress = dragProgress;
    }

    public void addOnTitleShowListener(OnTitleShowListener onTitleShowListener) {
        this.onTitleShowListener.add(onTitleShowListener);
    }

    public void removeOnTitleShowListener(OnTitleShowListener onTitleShowListener) {
        this.onTitleShowListener.remove(onTitleShowListener);
    }

    /**
     * Looked up lazily on the first double tap.
     */
    private LiveAndBackDebug contextLiveAndBackDebug;

    public void setBottomSwitchMark(final boolean visible) {
        // Forwards to the toolbar manager; does nothing without one.
        if (playBackTooBarManager != null) {
            playBackTooBarManager.setSwitchMarks(visible);
        }
    }
}
