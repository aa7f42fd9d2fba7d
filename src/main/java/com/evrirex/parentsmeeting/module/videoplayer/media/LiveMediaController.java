package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;

import java.lang.ref.WeakReference;

/**
 * Controller overlay of the live player. It shows and hides the top, bottom and right bars
 * together, and turns slides into brightness and volume changes (left and right half) and into
 * horizontal seek callbacks that subclasses use. Subclasses supply their layout through
 * {@link #inflateLayout()}; without one a plain brightness/volume indicator is built in code.
 */
public class LiveMediaController extends FrameLayout {
    private static final String TAG = "LiveMediaController";
    private static final int MSG_FADE_OUT = 1;
    private static final int MSG_HIDE_OPERATION_VOLLUM = 2;
    /** Auto-hide delay of {@link #show()}, ms. */
    public static final int DEFAULT_TIME_OUT = 3000;
    /** Auto-hide delay of {@link #showLong()}, ms. */
    public static final int DEFAULT_LONG_TIME_SHOW = 120000;

    protected Activity mContext;
    protected MediaPlayerControl mPlayer;
    protected AudioManager mAM;
    protected int mMaxVolume;
    protected int mVolume;
    protected float mBrightness = 0.5f;
    /** Root of the inflated layout (this view when the layout was built in code). */
    protected View contentView;
    /** Brightness/volume indicator. */
    public View mOperationVolLum;
    protected ImageView mVolLumIcon;
    protected ProgressBar mVolLumProgress;
    /** Fill bar and full-width bar of a layout's indicator (the fill is sized to the level). */
    protected View mVolLumPercent;
    protected View mVolLumFull;
    protected int brightnessIconResid = android.R.drawable.ic_menu_day;
    protected int volumnIconId = android.R.drawable.ic_lock_silent_mode_off;

    protected View mControllerTop;
    protected View mControllerBottom;
    protected View mControllerRight;
    private String mFileName;
    private boolean mShowing;
    private boolean mGestureEnable = true;
    /** Whether a horizontal slide may seek (playback rooms); see {@link #setCanSeekTo}. */
    private boolean mCanSeekTo = true;
    /** The room's switch for seeking (a recorded live room turns it off). */
    private boolean mSeekSwitch = true;
    private MediaControllerVisibleListener mMediaControllerVisibleListener;
    protected final Handler mHandler;
    protected CommonGestures mGestures;

    public LiveMediaController(Context context, MediaPlayerControl player) {
        super(context);
        // The controller changes the window brightness, so it lives in an Activity.
        mContext = (Activity) context;
        mPlayer = player;
        mHandler = new MHandler(this);
        mAM = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        getSystemMaxVolume();
        mGestures = new CommonGestures(mContext);
        mGestures.setTouchListener(mTouchListener, true);
        initResources();
    }

    protected void initResources() {
        removeAllViews();
        contentView = inflateLayout();
        if (contentView == null) {
            contentView = this;
        }
        findViewItems();
        if (mOperationVolLum == null) {
            mOperationVolLum = buildVolLumView();
            addView(mOperationVolLum, new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mOperationVolLum.setVisibility(View.GONE);
        setFocusableInTouchMode(true);
    }

    /**
     * Inflates the controller layout into this view and returns its root, or null to use the
     * built-in indicator only.
     */
    protected View inflateLayout() {
        return null;
    }

    /**
     * Looks up the views of the layout: the brightness/volume indicator
     * (icde_video_mediacontroller_operation_volume_brightness with its _bg image and _percent bar)
     * if the layout has one.
     */
    protected void findViewItems() {
        View volLum = findByName("icde_video_mediacontroller_operation_volume_brightness");
        if (volLum != null) {
            mOperationVolLum = volLum;
            View bg = findByName("iv_video_mediacontroller_operation_volume_brightness_bg");
            mVolLumIcon = bg instanceof ImageView ? (ImageView) bg : null;
            mVolLumPercent = findByName("iv_video_mediacontroller_operation_volume_brightness_percent");
            mVolLumFull = findByName("iv_video_mediacontroller_operation_volume_brightness_full");
        }
    }

    private View findByName(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    private View buildVolLumView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = dp(12);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#99000000"));
        bg.setCornerRadius(dp(8));
        layout.setBackground(bg);
        mVolLumIcon = new ImageView(getContext());
        layout.addView(mVolLumIcon, new LinearLayout.LayoutParams(dp(40), dp(40)));
        mVolLumProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        mVolLumProgress.setMax(100);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(100), dp(4));
        lp.topMargin = dp(8);
        layout.addView(mVolLumProgress, lp);
        return layout;
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setMediaControllerVisibleListener(MediaControllerVisibleListener listener) {
        this.mMediaControllerVisibleListener = listener;
    }

    public void setGestureEnable(boolean gestureEnable) {
        this.mGestureEnable = gestureEnable;
    }

    public void setFileName(String name) {
        mFileName = name;
        if (mControllerTop instanceof BaseLiveMediaControllerTop) {
            ((BaseLiveMediaControllerTop) mControllerTop).setFileName(name);
        }
    }

    public String getFileName() {
        return mFileName;
    }

    /** The top bar, shown and hidden with this controller. */
    public void setControllerTop(View controllerTop) {
        mControllerTop = controllerTop;
        syncBar(controllerTop, mShowing);
    }

    /**
     * The bottom bar, shown and hidden with this controller.
     *
     * @param addToSelf true adds the bar as a child of this controller (removed from its parent)
     */
    public void setControllerBottom(View controllerBottom, boolean addToSelf) {
        mControllerBottom = controllerBottom;
        if (addToSelf && controllerBottom != null && controllerBottom.getParent() != this) {
            ViewGroup parent = (ViewGroup) controllerBottom.getParent();
            if (parent != null) {
                parent.removeView(controllerBottom);
            }
            addView(controllerBottom, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        syncBar(controllerBottom, mShowing);
    }

    /** The right bar, shown and hidden with this controller. */
    public void setControllerRight(View controllerRight) {
        mControllerRight = controllerRight;
        syncBar(controllerRight, mShowing);
    }

    private void syncBar(View bar, boolean show) {
        if (bar == null) {
            return;
        }
        if (bar instanceof ControllerRightInter) {
            if (show) {
                ((ControllerRightInter) bar).onShow();
            } else {
                ((ControllerRightInter) bar).onHide();
            }
        } else {
            bar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setCanSeekTo(boolean canSeekTo) {
        mCanSeekTo = canSeekTo;
    }

    public void setmSeekSwitch(boolean seekSwitch) {
        mSeekSwitch = seekSwitch;
    }

    /** Whether the slide gesture seeks: both the room's switch and the controller allow it. */
    public boolean canSeekTo() {
        return mCanSeekTo && mSeekSwitch;
    }

    /**
     * Puts the controller's views into the given container (vertical rooms keep their bars under
     * the video) instead of this view: the controller moves there, filling it.
     */
    public void setContentView(ViewGroup container) {
        if (container == null || getParent() == container) {
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void show() {
        show(DEFAULT_TIME_OUT);
    }

    /** Shows the bars for two minutes. */
    public void showLong() {
        show(DEFAULT_LONG_TIME_SHOW);
    }

    /**
     * Shows the bars; a non-zero timeout (ms) restarts the auto-hide countdown, 0 keeps them up.
     */
    public void show(int timeout) {
        mHandler.removeMessages(MSG_FADE_OUT);
        if (timeout != 0) {
            mHandler.sendEmptyMessageDelayed(MSG_FADE_OUT, timeout);
        }
        if (!mShowing) {
            mShowing = true;
            syncBar(mControllerTop, true);
            syncBar(mControllerBottom, true);
            syncBar(mControllerRight, true);
            if (mPlayer != null) {
                mPlayer.onTitleShow(true);
            }
            if (mMediaControllerVisibleListener != null) {
                mMediaControllerVisibleListener.onMediaControllerShow(this);
            }
        }
    }

    public void hide() {
        mHandler.removeMessages(MSG_FADE_OUT);
        if (mShowing) {
            mShowing = false;
            syncBar(mControllerTop, false);
            syncBar(mControllerBottom, false);
            syncBar(mControllerRight, false);
            if (mPlayer != null) {
                mPlayer.onTitleShow(false);
            }
            if (mMediaControllerVisibleListener != null) {
                mMediaControllerVisibleListener.onMediaControllerHide(this);
            }
        }
    }

    public boolean isShow() {
        return mShowing;
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /** Current media stream volume. */
    protected int getSystemVolume() {
        return mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /** Loads {@link #mMaxVolume} from the media stream. */
    protected void getSystemMaxVolume() {
        mMaxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /** Sets the media volume, clamped to 0..max, and shows the indicator. */
    protected void setVolume(int volume) {
        if (volume > mMaxVolume) {
            volume = mMaxVolume;
        } else if (volume < 0) {
            volume = 0;
        }
        mAM.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        setVolumeScale(mMaxVolume == 0 ? 0 : (float) volume / mMaxVolume);
    }

    /** One step of the media volume up or down (the volume keys), with the indicator. */
    public void controlVolume(boolean up) {
        mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
        setVolume(mVolume + (up ? 1 : -1));
        mHandler.removeMessages(MSG_HIDE_OPERATION_VOLLUM);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_OPERATION_VOLLUM, 500);
    }

    /** Sets the window brightness, clamped to 0.01..1. */
    protected void setBrightness(float brightness) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.screenBrightness = Math.max(0.01f, Math.min(1f, brightness));
        mContext.getWindow().setAttributes(lp);
    }

    protected void setBrightnessScale(float scale) {
        setGraphicOperationProgress(brightnessIconResid, scale);
    }

    protected void setVolumeScale(float scale) {
        setGraphicOperationProgress(volumnIconId, scale);
    }

    private void setGraphicOperationProgress(int iconRes, float scale) {
        if (mVolLumIcon != null) {
            mVolLumIcon.setImageResource(iconRes);
        }
        float level = Math.max(0f, Math.min(1f, scale));
        if (mVolLumProgress != null) {
            mVolLumProgress.setProgress((int) (level * 100));
        }
        if (mVolLumPercent != null && mVolLumFull != null) {
            ViewGroup.LayoutParams lp = mVolLumPercent.getLayoutParams();
            int full = mVolLumFull.getLayoutParams() != null && mVolLumFull.getLayoutParams().width > 0
                    ? mVolLumFull.getLayoutParams().width : mVolLumFull.getWidth();
            if (lp != null) {
                lp.width = (int) (full * level);
                mVolLumPercent.setLayoutParams(lp);
            }
        }
        if (mOperationVolLum != null) {
            mOperationVolLum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A horizontal slide of the given fraction of the screen width (negative: leftwards).
     * The live stream cannot seek; subclasses move their panels with it.
     */
    public void onRealSeekControl(float percentage) {
    }

    /** All fingers are up after a gesture. */
    public void onRealGestureEnd() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureEnable && (mGestures.onTouchEvent(event) || super.onTouchEvent(event));
    }

    protected CommonGestures.GestureTouchListener mTouchListener = new CommonGestures.GestureTouchListener() {
        @Override
        public void onGestureBegin() {
            mBrightness = mContext.getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0) {
                mBrightness = 0.5f;
            }
            mVolume = getSystemVolume();
        }

        @Override
        public void onGestureEnd() {
            if (mOperationVolLum != null) {
                mHandler.removeMessages(MSG_HIDE_OPERATION_VOLLUM);
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_OPERATION_VOLLUM, 500);
            }
            onRealGestureEnd();
        }

        @Override
        public void onLeftSlide(float percent) {
            setBrightness(mBrightness + percent);
            setBrightnessScale(mContext.getWindow().getAttributes().screenBrightness);
        }

        @Override
        public void onRightSlide(float percent) {
            setVolume((int) (percent * mMaxVolume) + mVolume);
        }

        @Override
        public void onSingleTap() {
            if (mShowing) {
                hide();
            } else {
                show();
            }
        }

        @Override
        public void onDoubleTap() {
        }

        @Override
        public void onScale(float factor, int state) {
        }

        @Override
        public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        }

        @Override
        public void onSeekControl(float percent) {
            onRealSeekControl(percent);
        }

        @Override
        public void onSeekTo() {
        }

        @Override
        public boolean canSeek() {
            return canSeekTo();
        }
    };

    private static class MHandler extends Handler {
        private final WeakReference<LiveMediaController> ref;

        MHandler(LiveMediaController controller) {
            super(Looper.getMainLooper());
            ref = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveMediaController c = ref.get();
            if (c == null) {
                return;
            }
            if (msg.what == MSG_FADE_OUT) {
                c.hide();
            } else if (msg.what == MSG_HIDE_OPERATION_VOLLUM && c.mOperationVolLum != null) {
                c.mOperationVolLum.setVisibility(View.GONE);
            }
        }
    }

    /** The player behind a live controller. */
    public interface MediaPlayerControl {
        void start();

        void pause();

        void stop();

        boolean isPlaying();

        boolean isPlayInitialized();

        long getCurrentPosition();

        long getDuration();

        /** The controller bars were shown (true) or hidden (false). */
        void onTitleShow(boolean isShow);

        /**
         * Switches the room between landscape and portrait; players that cannot turn (live
         * streams shown in one orientation) keep theirs.
         */
        default void changeLOrP() {
        }
    }

    /**
     * A {@link MediaPlayerControl} that controls no player; extend it to hear only the callbacks
     * (such as {@link #onTitleShow}) that are needed.
     */
    public static class SampleMediaPlayerControl implements MediaPlayerControl {
        @Override
        public void start() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void stop() {
        }

        @Override
        public boolean isPlaying() {
            return false;
        }

        @Override
        public boolean isPlayInitialized() {
            return false;
        }

        @Override
        public long getCurrentPosition() {
            return 0;
        }

        @Override
        public long getDuration() {
            return 0;
        }

        @Override
        public void onTitleShow(boolean isShow) {
        }
    }
}
