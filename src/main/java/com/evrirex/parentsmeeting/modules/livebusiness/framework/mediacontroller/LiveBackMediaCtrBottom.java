/*
 * Bottom control bar for replaying a recorded live class. It picks one of several layouts from the
 * hosting Activity's intent extras (pattern, skin type, orientation), then wires up pause,
 * seeking, a speed popup, a playback-source popup, screenshots and a gold counter. The inherited
 * `videoTeacher` value is the shared state that decides which source is current, which mark views
 * show and whether the gold box is visible. A course-finish lock from FinishCourseMgr can disable
 * seeking; the user-online listener counts it down and unlocks the bar when the time reaches zero.
 * Show and hide post MediaCtrEvent messages and mirror visibility into
 * StaticVariable.BACK_MEDIA_CTR_SHOW, and gold updates arrive over the event bus only while the
 * view is attached.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.framework.utils.ThreadMap;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.config.LogConfig;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.media.IPlayBackMediaCtr;
import com.evrirex.parentsmeeting.module.videoplayer.media.MediaControllerBottom2;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg.LiveBackMsgType;
import com.evrirex.parentsmeeting.modules.livebusiness.common.StaticVariable;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.MediaCtrEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.UserOnLineListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants.FinishCourseMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.widget.NoTouchSeekBar;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the generic bottom bar with playback features; the two popups are built lazily and
 * opening one closes the other.
 */
public class LiveBackMediaCtrBottom extends MediaControllerBottom2 {
    private PopupWindow mSppedPopWindow;
    private PopupWindow mVideoChangeWindow;
    private RelativeLayout rlSeekBarLayout;
    private RelativeLayout rlKeyPoints;
    private RelativeLayout rlKeytip;
    private ListView lvSpeed;
    private ListView lvVideoChange;
    private CommonAdapter mSpeedListAdapter;
    private CommonAdapter mVideoChangeAdapter;
    /**
     * Speed last read from the player in setSpeedInfo or last picked in the speed popup; compared
     * by exact float equality against list entries.
     */
    private float currentSpeed;
    /**
     * Label of the playback source now shown; the source popup compares list labels against it
     * with string equality to detect a repeat pick.
     */
    private String currentVideoModel;
    private ImageView ivForwardSign;
    private ImageView ivNextSign;
    private ImageView ivMarkList;
    private ImageView ivMark;
    private ImageView ivCatScreen;
    /**
     * The next four fields come from intent extras in inflateLayout, with defaults false, 0, 1 and
     * true when an extra is absent.
     */
    private boolean islocal;
    private boolean isBigLive;
    private int mSkinType;
    private int pattern;
    private LiveGetInfo mGetInfo;

    private TextView tvOnlyTeacherOrAll;
    private TextView tvSpeed;
    private TextView tvMark;
    /**
     * Boxed flag set to false in the constructor; it is unboxed in setViewVisiadle and
     * setLocalView when deciding whether the forward/next sign icons show.
     */
    protected Boolean isSwitchMarks;

    private LiveAndBackDebug contextLiveAndBackDebug;
    /**
     * Mirror of the last updatePausePlay argument, used only when logging pause-button clicks.
     */
    private boolean isPlaying;
    private TextView videoTimecurrent;
    private PlayBackTooBarLayout mPlayBackTooBarLayout;
    private RelativeLayout rlGoldContainer;
    private TextView mTvMediaGold;
    private ScreenShotSimple screenShotSimple;

    /**
     * Created once on the first screenshot click and reused, so onDetachedFromWindow can remove
     * exactly the callback that was posted.
     */
    private Runnable sreenShotRunnable;

    /**
     * 直播的类型，根据直播的类型决定控制栏的样式
     */
    private LiveBackMsgType backMsgType;
    private PlayerService mVPlayer;

    /**
     * Stores the class info and toolbar, then sets up the course-finish lock from the remaining
     * time in getInfo.
     */
    public LiveBackMediaCtrBottom(Context context, LiveGetInfo getInfo, IPlayBackMediaCtr controller
            , BackMediaPlayerControl mPlayer, PlayBackTooBarLayout mPlayBackTooBarLayout, boolean isShowNormalBottomCtr) {
        super(context, controller, mPlayer, isShowNormalBottomCtr);
        this.mGetInfo = getInfo;
        this.isSwitchMarks = false;
        this.mPlayBackTooBarLayout = mPlayBackTooBarLayout;
        // Assigns NONE only while no layout branch has chosen a type yet, so a value set by
        // inflateLayout is kept.
        if (backMsgType == null) {
            backMsgType = LiveBackMsgType.NONE;
        }
        // A null getInfo throws here and is caught, which skips both the listener registration and
        // the setCanSeek call.
        try {
            FinishCourseMgr.setLeft(mGetInfo.getLeftTime());
            // The online listener is only needed while seeking is locked, because its only job is
            // to count the lock down.
            if (FinishCourseMgr.isLockSeekBar()) {
                UserOnLineListenerMgr.getInstance().addListener(userOnLineListener);
            }
            setCanSeek(!FinishCourseMgr.isLockSeekBar());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setmVPlayer(PlayerService mVPlayer) {
        this.mVPlayer = mVPlayer;
    }

    @Override
    protected View inflateLayout() {
        // mContext must be an Activity, since the layout flags are read from its launch intent.
        Activity act = (Activity) mContext;
        Intent intent = act.getIntent();
        islocal = intent.getBooleanExtra("islocal", false);
        mSkinType = intent.getIntExtra("skinType", 0);
        pattern = intent.getIntExtra("pattern", 1);
        isBigLive = intent.getBooleanExtra("isBigLive", true);
        View root;
        // Branch order matters: half-body is checked first, then the vertical layout (pattern 50,
        // split by orientation), then 1v6, record, primary skin and finally the default; only the
        // last three set backMsgType.
        if (isHalfBody()) {
            if (LiveVideoConfig.isRecord(pattern)) {
                root = LayoutInflater.from(getContext()).inflate(R.layout.live_business_record_halfbody_mediactr_bottom,
                        this);
            } else if (LiveVideoConfig.isRecordDanmu(pattern)) {
                root = LayoutInflater.from(getContext()).inflate(R.layout.live_business_halfbody_danmu_mediactr_bottom,
                        this);
            } else {
                root = LayoutInflater.from(getContext()).inflate(R.layout.live_business_playback_halfbody_mediactr_bottom,
                        this);
            }
        } else if (isVerticalLive()) {
            if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                root = LayoutInflater.from(getContext()).inflate(R.layout.live_business_playback_vertical_live_hor_mediactr_bottom,
                        this);
            } else {
                root = LayoutInflater.from(getContext()).inflate(R.layout.live_business_playback_vertical_live_mediactr_bottom,
                        this);
            }
        } else if (is1v6()) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.live_business_playback_1v6_ps_mediactr_bottom,
                    this);
        } else if (LiveVideoConfig.isRecord(pattern)) {
            backMsgType = LiveBackMsgType.RECORD;
            root = LayoutInflater.from(getContext()).inflate(R.layout.live_business_record_mediactr_bottom,
                    this);
        } else if (isPrimarySchool()) {
            backMsgType = LiveBackMsgType.PRIMARY;
            root = LayoutInflater.from(getContext()).inflate(R.layout.live_business_playback_ps_mediactr_bottom,
                    this);
        } else {
            backMsgType = LiveBackMsgType.NORMAL;
            root = LayoutInflater.from(getContext()).inflate(R.layout.live_business_playback_mediactr_bottom, this);
        }
        tvMark = findViewById(R.id.tv_video_mediacontroller_controls_view_mark);
        ivForwardSign = findViewById(R.id.iv_forward_sign);
        ivNextSign = findViewById(R.id.iv_next_sign);
        ivMarkList = findViewById(R.id.iv_liveback_halfbody_mark_list);
        ivMark = findViewById(R.id.iv_liveback_halfbody_mark);
        ivCatScreen = findViewById(R.id.iv_liveback_halfbody_cat_screen);
        mTvMediaGold = findViewById(R.id.live_business_tv_media_glod);
        rlGoldContainer = findViewById(R.id.live_business_rl_glod_container);
        tvOnlyTeacherOrAll = findViewById(R.id.tv_video_mediacontroller_controls_onlyteacher_or_all);
        tvSpeed = findViewById(R.id.tv_video_mediacontroller_controls_speed);
        rlSeekBarLayout = findViewById(R.id.rl_seek_bar_layout);
        videoTimecurrent = findViewById(R.id.tv_video_timecurrent);
        // Seeds the gold counter from the achievement module's current state; later changes come
        // through onEvent.
        IAchievementAction iAchievementAction = ProxUtil.getProxUtil().get(mContext, IAchievementAction.class);
        if(iAchievementAction != null && iAchievementAction.getAchieveState() != null){
            setGold(iAchievementAction.getAchieveState().getGold());
        }
        // setNotNormalView runs after setLocalView, so in the simplified bar its GONE settings
        // override the local-mode visibility.
        setLocalView(islocal);
        setNotNormalView(!isShowNormalBottomCtr);
        doScreenShot();
        return root;
    }

    private void setGold(int gold) {
        if(mTvMediaGold != null) {
            mTvMediaGold.setText(String.valueOf(gold));
        }
    }

    /**
     * Delivered on the posting thread while registered between onAttachedToWindow and
     * onDetachedFromWindow.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AchievementEntity entity) {
        setGold(entity.getGold());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusUtil.register(this);
    }

    public void setClickDelegateClickable(boolean clickable) {
        findViewById(R.id.video_mediacontroller_click_delegate).setClickable(clickable);
    }

    /**
     * 是否为小学
     */
    private boolean isPrimarySchool() {
        return mSkinType == 1;
    }

    /**
     * 是否为半身直播
     */
    private boolean isHalfBody() {
        return LiveGetInfo.isHalfBodyLive(pattern);
    }

    /**
     * Pattern value 50 alone selects the vertical layouts and icons in this class.
     */
    private boolean isVerticalLive() {
        return 50 == pattern;
    }

    private boolean is1v6() {
        return LiveVideoConfig.is1v6(pattern);
    }

    public LiveBackMsgType getBackMsgType() {
        return this.backMsgType;
    }

    public int getPattern() {
        return pattern;
    }

    public PlayBackTooBarLayout getPlayBackTooBarLayout() {
        return mPlayBackTooBarLayout;
    }

    /**
     * 是否正在截屏
     */
    private boolean mSreenShoting = false;

    /**
     * Installs the click handler for the screenshot icon when the layout has one.
     */
    private void doScreenShot() {
        if (ivCatScreen != null) {
            ivCatScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mSreenShoting blocks a second capture until the delayed runnable has run or
                    // the view is detached.
                    if (mSreenShoting) {
                        BigLiveToast.showToast("正在截屏中", true);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    mSreenShoting = true;
                    if (mPlayBackTooBarLayout != null) {
                        mPlayBackTooBarLayout.onHide();
                    }
                    // The capture helper is built once with the player set at that moment, so
                    // setmVPlayer must be called before the first click; later calls do not reach
                    // an existing instance.
                    if (screenShotSimple == null) {

                        screenShotSimple = new ScreenShotSimple(mContext, mVPlayer, mGetInfo);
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
                        // The capture runs 300 ms after the click, after onHide has been called on
                        // the toolbar, on the icon's handler thread.
                        ivCatScreen.postDelayed(sreenShotRunnable, 300);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a pending capture and clears the busy flag, so a reattached bar does not stay
        // stuck showing the busy toast.
        if (ivCatScreen != null) {
            if (sreenShotRunnable != null) {
                ivCatScreen.removeCallbacks(sreenShotRunnable);
                mSreenShoting = false;
            }
        }
        EventBusUtil.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Adds pause logging, a delayed seek listener for half-body, and an enlarged touch area around
     * the seek bar.
     */
    @Override
    protected void findViewItems() {
        super.findViewItems();
        if (!isShowNormalBottomCtr) {
            mPauseButton.setVisibility(GONE);
        }
        mPauseButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Always delegates to controller.pause(); the logged play state is the isPlaying
                // mirror from updatePausePlay.
                controller.pause();
                if (contextLiveAndBackDebug == null) {
                    contextLiveAndBackDebug = ProxUtil.getProxUtil().get(getContext(), LiveAndBackDebug.class);
                }
                if (contextLiveAndBackDebug != null) {
                    LiveRoomLog.playBtnClick(contextLiveAndBackDebug, isPlaying, 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // For half-body, seek-bar changes are not reported for the first 1000 ms; only then is
        // mHalfBodySeekListener attached.
        if (isHalfBody()) {
            mProgress.setOnSeekBarChangeListener(null);
            mProgress.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgress.setOnSeekBarChangeListener(mHalfBodySeekListener);
                }
            }, 1000);
        }
        ((View) mProgress.getParent()).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the course-finish lock is on, every touch is consumed and only a toast is
                // shown.
                if (FinishCourseMgr.isLockSeekBar()) {
                    FinishCourseMgr.showToast();
                    return true;
                }
                Rect rect = new Rect();
                mProgress.getHitRect(rect);
                // Touches more than 10 dp outside the bar's vertical bounds fall through to other
                // handlers by returning false.
                if (event.getY() < (rect.top - XesDensityUtils.dp2px(10))
                        || event.getY() > (rect.bottom + XesDensityUtils.dp2px(10))) {
                    return false;
                }
                // The forwarded event is pinned to the bar's midline and its x is made relative to
                // the bar's left edge, clamped to its width; e.g. left 40, width 600: touch x 20
                // gives 0, touch x 700 gives 600.
                float y = rect.top + rect.height() / 2;
                float x = event.getX() - rect.left;
                if (x < 0) {
                    x = 0;
                } else if (x > rect.width()) {
                    x = rect.width();
                }
                MotionEvent event1 = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                        event.getAction(), x, y, event.getMetaState());
                return mProgress.onTouchEvent(event1);
            }
        });
    }


    /**
     * Releases the static course-finish state and the listener registered in the constructor.
     */
    public void onDestroy() {
        FinishCourseMgr.onDestroy();
        UserOnLineListenerMgr.getInstance().removeListener(userOnLineListener);
        // a destroyed bar shows no longer: a room opened later must not keep its pages hidden
        StaticVariable.BACK_MEDIA_CTR_SHOW = false;
    }

    /**
     * Seek listener used only for half-body; progress is on a 0..1000 scale, the same one
     * setProgress writes.
     */
    protected SeekBar.OnSeekBarChangeListener mHalfBodySeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            controller.onStartTrackingTouch(bar);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            // Maps bar progress back to milliseconds, e.g. duration 3,600,000 and progress 250
            // give 900,000, shown as 00:15:00.
            long newposition = (mDuration * progress) / 1000L;
            String time = generateTime(newposition);
            mCurrentTime.setText(time);
            // The simplified bar hides the normal time views and shows the position in
            // videoTimecurrent instead.
            if (!isShowNormalBottomCtr) {
                if (videoTimecurrent != null)
                    videoTimecurrent.setText(time);
            }
            controller.onProgressChanged(bar, progress, fromuser);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            controller.onStopTrackingTouch(bar);
            SensorsDataAutoTrackHelper.trackViewOnClick(bar);
        }
    };

    /**
     * Records the play state and picks the icon; only the vertical layout has its own pair, and
     * every other branch uses the half-body icons.
     */
    @Override
    public void updatePausePlay(boolean isPlaying) {
        this.isPlaying = isPlaying;
        if (isPlaying) {
            if (isHalfBody()) {
                mPauseButton.setImageResource(R.drawable.live_business_icon_mediactr_play_halfbody);
            } else if (isVerticalLive()) {
                mPauseButton.setImageResource(R.drawable.live_business_vertical_live_icon_mediactr_play);
            } else if (isPrimarySchool()) {
                mPauseButton.setImageResource(R.drawable.live_business_icon_mediactr_play_halfbody);
            } else {
                mPauseButton.setImageResource(R.drawable.live_business_icon_mediactr_play_halfbody);
            }
        } else {
            if (isHalfBody()) {
                mPauseButton.setImageResource(R.drawable.live_business_halfbody_icon_mediactr_pause);
            } else if (isVerticalLive()) {
                mPauseButton.setImageResource(R.drawable.live_business_vertical_live_icon_mediactr_pause);
            } else if (isPrimarySchool()) {
                mPauseButton.setImageResource(R.drawable.live_business_halfbody_icon_mediactr_pause);
            } else {
                mPauseButton.setImageResource(R.drawable.live_business_halfbody_icon_mediactr_pause);
            }
        }
    }

    /**
     * Sets up the speed button; tvSpeed is looked up again if inflateLayout has not assigned it
     * yet.
     */
    @Override
    protected void setSpeedInfo() {
        if (tvSpeed == null){
            tvSpeed = findViewById(R.id.tv_video_mediacontroller_controls_speed);
        }
        if (!isShowNormalBottomCtr) {
            tvSpeed.setVisibility(GONE);
        }
        // Takes the player's speed as the starting current speed; the button label stays generic
        // until a speed is picked.
        currentSpeed = mPlayer.getSpeed();
        tvSpeed.setText("倍速");
        tvSpeed.setOnClickListener(new OnClickListener() {
            // Keeps the controller shown, closes the source popup, then toggles the speed popup,
            // building it on first use.
            @Override
            public void onClick(View v) {
                controller.show();

                if (mVideoChangeWindow != null && mVideoChangeWindow.isShowing()) {
                    mVideoChangeWindow.dismiss();
                }

                if (mSppedPopWindow == null) {
                    initSpeedPopWindow();
                }
                if (mSppedPopWindow.isShowing()) {
                    mSppedPopWindow.dismiss();
                } else {
                    showSpeedSelect();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Sets up the playback-source button; setVideoTeacherStaus applies the label and visibility
     * for the current videoTeacher.
     */
    @Override
    protected void setVideoTeacherChange() {
        if (tvVideoChange != null) {
            tvVideoChange.setText("主讲回放");
            setVideoTeacherStaus();
            tvVideoChange.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For videoTeacher 4 or 3 the click only shows a download toast and opens no
                    // popup.
                    if (4 == videoTeacher) {
                        XesToastUtils.showToast(mContext, "请下载主讲老师视频");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (3 == videoTeacher) {
                        XesToastUtils.showToast(mContext, "请下载辅导老师视频");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    controller.show();
                    if (mSppedPopWindow != null && mSppedPopWindow.isShowing()) {
                        mSppedPopWindow.dismiss();
                    }
                    if (mVideoChangeWindow == null) {
                        initVideoChangePopWindow();
                    }
                    if (mVideoChangeWindow.isShowing()) {
                        mVideoChangeWindow.dismiss();
                    } else {
                        showVideoChangeSelect();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }


    /**
     * Last computed popup positions; recomputed each time a popup is shown.
     */
    int mPopWinOffX = 0;
    int mPopWinOffY = 0;
    int mVideoChangeOffX;
    int mVideoChangeOffY;

    /**
     * Places the speed popup above the speed button using the sizes measured at the end of
     * initSpeedPopWindow.
     */
    private void showSpeedSelect() {
        int windowPos[] = new int[2];
        // 获取倍速按钮在窗口中的位置x，y
        tvSpeed.getLocationInWindow(windowPos);
        // Centers the popup on the button, then shifts it left by a third of its width; e.g.
        // button x 800 and width 60 with popup width 180 give 800 - 60 - 60 = 680.
        mPopWinOffX = (windowPos[0] - (mSppedPopWindow.getContentView().getMeasuredWidth() - tvSpeed.getMeasuredWidth()) / 2)
                - mSppedPopWindow.getContentView().getMeasuredWidth() / 3;
        // Puts the popup's bottom 6 dp above the button's top; e.g. button y 1000, popup height
        // 300, 6 dp = 18 px gives 682.
        mPopWinOffY = windowPos[1] - mSppedPopWindow.getContentView().getMeasuredHeight();
        mPopWinOffY -= XesDensityUtils.dp2px(6);
        // 显示弹出框，并手动设置弹出的x，y偏移
        mSppedPopWindow.showAtLocation(tvSpeed, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
    }

    /**
     * Places the source popup centered over its button, 2 dp to the right and 6 dp above its top.
     */
    private void showVideoChangeSelect() {
        int windowPos[] = new int[2];
        // 获取回放切换按钮在窗口中的位置x，y
        tvVideoChange.getLocationInWindow(windowPos);
        mVideoChangeOffX = (windowPos[0] - (mVideoChangeWindow.getContentView().getMeasuredWidth() - tvVideoChange.getMeasuredWidth()) / 2);
        mVideoChangeOffY = windowPos[1] - mVideoChangeWindow.getContentView().getMeasuredHeight();
        mVideoChangeOffX += XesDensityUtils.dp2px(2);
        mVideoChangeOffY -= XesDensityUtils.dp2px(6);
        // 显示弹出框，并手动设置弹出的x，y偏移
        mVideoChangeWindow.showAtLocation(tvVideoChange, Gravity.NO_GRAVITY, mVideoChangeOffX, mVideoChangeOffY);
    }


    /**
     * Builds the speed list and popup; resetSpeed relies on this list order.
     */
    private void initSpeedPopWindow() {
        final ArrayList<Float> speeds = new ArrayList<>();

        // 2.00 is prepended only when canDoubleSpeed is true, which moves 1.00 from index 2 to
        // index 3.
        if (canDoubleSpeed()) {
            speeds.add(2.00f);
        }

        speeds.add(1.50f);
        speeds.add(1.25f);
        speeds.add(1.00f);
        speeds.add(0.80f);
        int layout = isHalfBody() ? R.layout.live_business_liveback_halfbody_playspeed_popwindow_layout : R.layout.live_business_ps_playspeed_popwindow_layout;
        View view = View.inflate(getContext(), layout, null);
        // Focusable popup with a transparent background, so a touch outside dismisses it.
        mSppedPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mSppedPopWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mSppedPopWindow.setOutsideTouchable(true);
        lvSpeed = view.findViewById(R.id.live_business_lv_playspeed);
        // Row style 1 for the primary skin, 2 otherwise; the source popup uses the same rule.
        int uiType = 2;
        if (isPrimarySchool()) {
            uiType = 1;
        }
        final int speedItemUiType = uiType;
        mSpeedListAdapter = new CommonAdapter<Float>(speeds) {
            @Override
            public AdapterItemInterface<Float> getItemView(Object type) {
                PlaySpeedItem item = new PlaySpeedItem(getContext(), this, speedItemUiType);
                if (isHalfBody()) {
                    item.setPattern(pattern);
                }
                return item;
            }
        };
        lvSpeed.setAdapter(mSpeedListAdapter);
        mSpeedListAdapter.setmTagObject(currentSpeed);
        lvSpeed.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows the picked speed on the button, e.g. 1.25 becomes "1.25×", before checking
                // whether it changed.
                float str = speeds.get(position);
                mSppedPopWindow.dismiss();
                tvSpeed.setText(str + "×");
                if (contextLiveAndBackDebug == null) {
                    contextLiveAndBackDebug = ProxUtil.getProxUtil().get(getContext(), LiveAndBackDebug.class);
                }
                if (contextLiveAndBackDebug != null) {
                    LiveRoomLog.speed(contextLiveAndBackDebug, str + "x");
                }
                // The float is taken from the same list that currentSpeed was set from, so exact
                // equality matches. Picking the current speed changes nothing but the label, the
                // log and the reset flag.
                if (str == currentSpeed) {
                    autoResetSpeed = false;
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }

                // A real change updates the player and the adapter's highlighted row.
                mPlayer.setSpeed(str);
                currentSpeed = str;
                mSpeedListAdapter.setmTagObject(currentSpeed);
                // Speed changes made by resetSpeed set autoResetSpeed first, so they skip this
                // toast; the flag is cleared on every path.
                if (!autoResetSpeed) {
                    BigLiveToast.showToast("已调整为" + str + "倍速播放", isPrimarySchool());
                }
                autoResetSpeed = false;
                //切换倍速时，打点
                String uuid = UUID.randomUUID() + "";
                HashMap<String, String> logMap = new HashMap<>();
                logMap.put("logtype", "usersetspeed");
                logMap.put("speed", str + "");
                logMap.put("uuid", uuid + "");
                logMap.put("mInitialized", ThreadMap.getInstance().getAndRemoveKey("play_setspeed_init") + "");
                logMap.put("streamId", ThreadMap.getInstance().getAndRemoveKey("play_setspeed_streamid") + "");
                UmsAgentManager.umsAgentDebug(getContext(), LogConfig.PLAY_SET_SPEED, logMap);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // 测量弹出框的宽度和高度
        view.measure(0, 0);
    }

    /**
     * Sets the half-body speed back to 1.00 by simulating a click on that row, so the player,
     * label and log follow the normal click path.
     */
    private void resetSpeed() {
        /** 速度重置*/
        boolean needReset = isHalfBody() && lvSpeed != null;
        // Does nothing before the speed popup has been built, or outside half-body.
        if (needReset) {
            autoResetSpeed = true;
            // Index 3 or 2 is where 1.00 sits, depending on whether 2.00 was added; e.g. with
            // double speed the list is 2.00, 1.50, 1.25, 1.00, 0.80.
            int pos = canDoubleSpeed() ? 3 : 2;
            View view = lvSpeed.getChildAt(pos);
            lvSpeed.performItemClick(view, pos, lvSpeed.getItemIdAtPosition(pos));
        }
    }

    /**
     * 高中 及 未分班 具有2倍速功能
     */
    private boolean canDoubleSpeed() {
        return mGetInfo != null && (mGetInfo.getGrade() == 0 || XesGradeUtils.isSenior(mGetInfo.getGrade()));
    }

    /**
     * Source labels shared by the source adapter and setTvVideoChangeVisibility; the adapter is
     * built on this same list.
     */
    final ArrayList<String> videoModels = new ArrayList<>();

    /**
     * Appends one label per non-empty file id, in the order main, before-class, after-class;
     * earlier entries are not cleared.
     */
    protected void setVideoModelList(final VideoLivePlayBackEntity mVideoEntity) {
        // 根据已有的文件添加可切换的回放模式
        if (!TextUtils.isEmpty(mVideoEntity.getFileId())) {
            videoModels.add("主讲回放");
        }
        if (!TextUtils.isEmpty(mVideoEntity.getBeforeClassFileId())) {
            // The before-class file is labelled "课前辅导" for big live and "辅导回放" otherwise, matching
            // the labels setVideoTeacherStaus uses for value 5.
            if ((isBigLive)) {
                videoModels.add("课前辅导");
            } else {
                videoModels.add("辅导回放");
            }
        }
        if (!TextUtils.isEmpty(mVideoEntity.getAfterClassFileId())) {
            videoModels.add("课后辅导");
        }
    }

    /**
     * Only ever hides the button; setVideoTeacherStaus makes it visible just before calling this.
     */
    private void setTvVideoChangeVisibility() {
        if (tvVideoChange != null) {
            if (videoModels != null) {
                if (videoModels.size() < 2) {
                    // 视频模式小于两个，隐藏掉
                    tvVideoChange.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Only stores the flag; it takes effect on the next setViewVisiadle or setVideoTeacherStaus
     * call.
     */
    protected void setBottomBarVideoMark(Boolean isMarkShow) {
        this.isMarkShow = isMarkShow;
    }

    /**
     * Mark views follow isMarkShow only for videoTeacher 1 or 3; for any other value marks and
     * signs are hidden.
     */
    protected void setBottomSwitchMarks(boolean isShow) {
        isSwitchMarks = isShow;
        if (3 == videoTeacher || 1 == videoTeacher) {
            setViewVisiadle(isMarkShow ? View.VISIBLE : View.GONE, View.VISIBLE);
        } else {
            setViewVisiadle(View.GONE, View.GONE);
        }
    }

    /**
     * Builds the source popup over videoModels; labels are mapped back to videoTeacher values on
     * click.
     */
    private void initVideoChangePopWindow() {
        int layout = isHalfBody() ? R.layout.live_business_liveback_halfbody_zhujianghuifang_popwindow_layout : R.layout.live_business_ps_zhujianghuifang_popwindow_layout;
        View view = View.inflate(getContext(), layout, null);
        mVideoChangeWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mVideoChangeWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mVideoChangeWindow.setOutsideTouchable(true);
        lvVideoChange = view.findViewById(R.id.live_business_lv_videochange);
        int uiType = 2;
        if (isPrimarySchool()) {
            uiType = 1;
        }
        final int speedItemUiType = uiType;
        mVideoChangeAdapter = new CommonAdapter<String>(videoModels) {
            @Override
            public AdapterItemInterface<String> getItemView(Object type) {
                VideoModelItem item = new VideoModelItem(getContext(), this, speedItemUiType);
                if (isHalfBody()) {
                    item.setPattern(pattern);
                }
                return item;
            }
        };
        lvVideoChange.setAdapter(mVideoChangeAdapter);
        mVideoChangeAdapter.setmTagObject(currentVideoModel);
        lvVideoChange.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String str = videoModels.get(position);

                mVideoChangeWindow.dismiss();
                // Picking the current source only closes the popup.
                if (TextUtils.equals(str, currentVideoModel)) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                } else {
                    // Label to value mapping: "主讲回放" gives 1 (reported as 1), "课前辅导" and "辅导回放"
                    // give 5 (reported as 0), "课后辅导" gives 6 (reported as 2).
                    int state = 0;
                    if (TextUtils.equals(str, "主讲回放")) {
                        state = 1;
                        // setVideoTeacherStaus runs before the player is told (status code 1001),
                        // so labels, marks and the speed reset are updated first.
                        videoTeacher = 1;
                        setVideoTeacherStaus();
                        mPlayer.onVideoStatusChange(1001,
                                videoTeacher);

                    } else if (TextUtils.equals(str, "课前辅导")) {
                        videoTeacher = 5;
                        setVideoTeacherStaus();
                        mPlayer.onVideoStatusChange(1001,
                                videoTeacher);

                    } else if (TextUtils.equals(str, "课后辅导")) {
                        state = 2;
                        videoTeacher = 6;
                        setVideoTeacherStaus();
                        mPlayer.onVideoStatusChange(1001,
                                videoTeacher);

                    } else if (TextUtils.equals(str, "辅导回放")) {
                        videoTeacher = 5;
                        setVideoTeacherStaus();
                        mPlayer.onVideoStatusChange(1001,
                                videoTeacher);

                    }
                    uploadSwitchPlayback(state);
                    tvVideoChange.setText(str);

                    currentVideoModel = str;
                    mVideoChangeAdapter.setmTagObject(currentVideoModel);
                    // Only the main source (value 1) sets the playback mode to "1"; after that the
                    // seek lock is recomputed for the new source.
                    FinishCourseMgr.setPlaybackVideoMode(videoTeacher == 1 ? "1" : "");
                    setCanSeek(!FinishCourseMgr.isLockSeekBar());
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        view.measure(0, 0);
    }

    /**
     * 回放切换上报
     *
     * @param state 1 主讲回放，0 课前辅导或辅导回放，2 课后辅导
     */
    private void uploadSwitchPlayback(int state) {
        // The debug helper is looked up once and cached in the field shared with the pause and
        // speed logging.
        if (contextLiveAndBackDebug == null) {
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (contextLiveAndBackDebug != null) {
            LiveRoomLog.switchPlayback(contextLiveAndBackDebug, state);
        }
    }

    /**
     * Applies the current videoTeacher to the source button, mark views and gold box.
     */
    @Override
    protected void setVideoTeacherStaus() {
        if (tvVideoChange != null) {
            // Value 0 hides the source button while keeping the mark view controlled by
            // isMarkShow.
            if (videoTeacher == 0) {
                tvVideoChange.setVisibility(GONE);
                setViewVisiadle(isMarkShow ? View.VISIBLE : View.GONE, View.VISIBLE);
            } else if (3 == videoTeacher) {
                resetSpeed();
                tvVideoChange.setVisibility(View.VISIBLE);
                tvVideoChange.setText("主讲回放");
                tvVideoChange.setBackgroundResource(R.drawable.shape_video_bottom_teacher_change_bg);
                tvVideoChange.setTextColor(getResources().getColor(R.color.grey_middle));
                setViewVisiadle(isMarkShow ? View.VISIBLE : View.GONE, View.VISIBLE);
            } else if (4 == videoTeacher) {
                resetSpeed();
                tvVideoChange.setVisibility(View.VISIBLE);
                tvVideoChange.setText("辅导回放");
                tvVideoChange.setBackgroundResource(R.drawable.shape_video_bottom_teacher_change_bg);
                tvVideoChange.setTextColor(getResources().getColor(R.color.grey_middle));
                setViewVisiadle(View.GONE, View.GONE);
            } else {
                tvVideoChange.setVisibility(View.VISIBLE);
                // Each source change resets half-body speed to 1.00 through resetSpeed.
                if (1 == videoTeacher) {
                    resetSpeed();
                    tvVideoChange.setText("主讲回放");
                    currentVideoModel = "主讲回放";
                    setViewVisiadle(isMarkShow ? View.VISIBLE : View.GONE, View.VISIBLE);
                } else if (5 == videoTeacher) {
                    resetSpeed();
                    if (isBigLive) {
                        tvVideoChange.setText("课前辅导");
                        currentVideoModel = "课前辅导";
                    } else {
                        tvVideoChange.setText("辅导回放");
                        currentVideoModel = "辅导回放";
                    }
                    setViewVisiadle(View.GONE, View.GONE);
                } else if (6 == videoTeacher) {
                    resetSpeed();
                    tvVideoChange.setText("课后辅导");
                    currentVideoModel = "课后辅导";
                    setViewVisiadle(View.GONE, View.GONE);

                }
                setTvVideoChangeVisibility();
            }
        } else if (LiveVideoConfig.isRecord(pattern)) {
            setViewVisiadle(isMarkShow ? View.VISIBLE : View.GONE, View.VISIBLE);
        }
        // The gold box shows only for the main sources 1 and 3.
        if (rlGoldContainer != null) {
            if (videoTeacher == 1 || videoTeacher == 3) {
                rlGoldContainer.setVisibility(VISIBLE);
            } else {
                rlGoldContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first argument drives the mark text and mark list, the second is not read here.
     */
    public void setViewVisiadle(int markVisiadle, int visiadle) {
        if (tvMark != null) {
            tvMark.setVisibility(markVisiadle);
        }
        int signVisiable;
        // The forward/next signs show only when the mark is visible, isMarkShow and isSwitchMarks
        // are set, and the bar is the normal one.
        if (markVisiadle == View.GONE || !isMarkShow || !isSwitchMarks || !isShowNormalBottomCtr) {
            signVisiable = View.GONE;
        } else {
            signVisiable = View.VISIBLE;
        }
        if (ivForwardSign != null) {
            ivForwardSign.setVisibility(signVisiable);
        }
        if (ivNextSign != null) {
            ivNextSign.setVisibility(signVisiable);
        }
        if (ivMark != null) {
            ivMark.setVisibility(View.GONE);
        }
        if (ivMarkList != null) {
            ivMarkList.setVisibility(markVisiadle);
        }
        // In the simplified bar the mark list stays hidden whatever markVisiadle says.
        if (ivMarkList != null && !isShowNormalBottomCtr) {
            ivMarkList.setVisibility(GONE);
        }
    }

    public void setScreenShotVisible(int state) {
        if (ivCatScreen != null) {
            ivCatScreen.setVisibility(state);
        }
    }

    /**
     * Local playback hides the mark views and the source button; otherwise they are shown.
     */
    private void setLocalView(boolean islocal) {
        int markVisiadle = islocal ? View.GONE : View.VISIBLE;
        int signVisiable = islocal || !isMarkShow || !isSwitchMarks ? View.GONE : View.VISIBLE;

        if (ivForwardSign != null) {
            ivForwardSign.setVisibility(signVisiable);
        }
        if (ivNextSign != null) {
            ivNextSign.setVisibility(signVisiable);
        }
        if (ivMark != null) {
            ivMark.setVisibility(markVisiadle);
        }
        if (ivMarkList != null) {
            ivMarkList.setVisibility(markVisiadle);
        }

        // The screenshot icon is shown unless the layout is vertical; the following check hides it
        // again for 1v6, so the order of the two checks matters.
        if (ivCatScreen != null) {
            if (!isVerticalLive()) {
                ivCatScreen.setVisibility(VISIBLE);
            }
        }

        if (ivCatScreen != null) {
            if (is1v6()) {
                ivCatScreen.setVisibility(GONE);
            }
        }
        if (tvMark != null) {
            tvMark.setVisibility(markVisiadle);
        }
        if (tvVideoChange != null) {
            tvVideoChange.setVisibility(markVisiadle);
        }
    }

    /**
     * The simplified bar keeps only the separate current-time text and the screenshot icon (hidden
     * for 1v6); everything else, including the seek bar area, is hidden.
     */
    private void setNotNormalView(boolean isNotNormalView) {
        if (isNotNormalView) {
            if (videoTimecurrent != null) {
                videoTimecurrent.setVisibility(View.VISIBLE);
            }
            if (tvSpeed != null) {
                tvSpeed.setVisibility(GONE);
            }
            if (ivForwardSign != null) {
                ivForwardSign.setVisibility(GONE);
            }
            if (ivNextSign != null) {
                ivNextSign.setVisibility(GONE);
            }
            if (ivMark != null) {
                ivMark.setVisibility(GONE);
            }
            if (ivMarkList != null) {
                ivMarkList.setVisibility(View.GONE);
            }
            if (ivCatScreen != null) {
                ivCatScreen.setVisibility(VISIBLE);
            }
            if (ivCatScreen != null) {
                if (is1v6()) {
                    ivCatScreen.setVisibility(GONE);
                }
            }
            if (tvMark != null) {
                tvMark.setVisibility(View.GONE);
            }
            if (tvVideoChange != null) {
                tvVideoChange.setVisibility(View.GONE);
            }
            if (rlSeekBarLayout != null) {
                rlSeekBarLayout.setVisibility(View.GONE);
            }
            if (mPauseButton != null) {
                mPauseButton.setVisibility(GONE);
            }
        }
    }


    /**
     * The speed button shows only when requested, the layout is not vertical and the bar is the
     * normal one.
     */
    @Override
    public void setSetSpeedVisable(boolean isSetSpeedVisable) {
        if (isSetSpeedVisable && !isVerticalLive()) {
            if (isShowNormalBottomCtr) {
                tvSpeed.setVisibility(View.VISIBLE);
            } else {
                tvSpeed.setVisibility(View.GONE);
            }
        } else {
            tvSpeed.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the time texts and seek bar, then may report a video shorter than the class.
     */
    @Override
    public void setProgress(final long duration, long position) {
        mDuration = duration;
        // All three branches set the same end-time text.
        if (isHalfBody()) {
            mEndTime.setText(generateTime(duration));

        } else if (isPrimarySchool()) {
            mEndTime.setText(generateTime(duration));
        } else {
            mEndTime.setText(generateTime(duration));
        }
        mCurrentTime.setText(generateTime(position));
        if (!isShowNormalBottomCtr) {
            if (videoTimecurrent != null) {
                videoTimecurrent.setText(generateTime(position));
            }
        }
        // Converts to the 0..1000 bar scale, e.g. position 900,000 of 3,600,000 gives 250; a zero
        // or negative duration leaves the bar untouched.
        if (duration > 0) {
            setProgress((int) (position * 1000 / duration));
        }
        // Release builds only, and only for sources 1 or 3; hasReport limits this to one report
        // per instance.
        if (!hasReport) {
            if (mGetInfo != null) {
                if (!AppConfig.DEBUG) {// 正式环境
                    // The class length comes from the end and start times multiplied by 1000; e.g.
                    // a 3600 s class gives 3,600,000 ms, so any duration under 2,700,000 ms is
                    // reported.
                    long classTime = (mGetInfo.geteTime() - mGetInfo.getsTime()) * 1000;
                    long minClassTime = classTime - 15 * 60 * 1000;
                    if (mDuration > 0 && mDuration < minClassTime) {
                        if (!hasReport) {
                            if (1 == videoTeacher || 3 == videoTeacher) {
                                hasReport = true;
                                //视频时长比课程时长短15分钟以上时，上报视频资源过短
                                JSONObject errJson = new JSONObject();
                                try {
                                    errJson.put("videoPath", mGetInfo.getMainTeacherVieo());
                                    errJson.put("liveid", mGetInfo.getId());
                                    errJson.put("duration", mDuration);
                                    errJson.put("classTime", classTime);
                                    errJson.put("info", "视频资源过短");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                UmsAgentManager.warningLog("live_back_resource_too_short", errJson.toString());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Set by resetSpeed so the simulated speed click skips its toast; cleared by that click
     * handler.
     */
    private boolean autoResetSpeed = false;
    /**
     * Becomes true after the first too-short report and then stays true.
     */
    private boolean hasReport;

    /**
     * Closes any open popup, posts a type 2 MediaCtrEvent and marks the bar as hidden for other
     * pages.
     */
    @Override
    public void onHide() {
        if (mSppedPopWindow != null && mSppedPopWindow.isShowing()) {
            mSppedPopWindow.dismiss();
        }
        if (mVideoChangeWindow != null && mVideoChangeWindow.isShowing()) {
            mVideoChangeWindow.dismiss();
        }
        MediaCtrEvent mediaCtrEvent = new MediaCtrEvent();
        mediaCtrEvent.setType(2);
        LiveEventBus.getDefault(mContext).post(mediaCtrEvent);
        StaticVariable.BACK_MEDIA_CTR_SHOW = false;

    }

    /**
     * Focuses the pause button, posts a type 1 MediaCtrEvent, marks the bar shown and hides the
     * soft keyboard of the focused view.
     */
    @Override
    public void onShow() {
        mPauseButton.requestFocus();
        MediaCtrEvent mediaCtrEvent = new MediaCtrEvent();
        mediaCtrEvent.setType(1);
        LiveEventBus.getDefault(mContext).post(mediaCtrEvent);
        StaticVariable.BACK_MEDIA_CTR_SHOW = true;
        View view = ((Activity) mContext).getCurrentFocus();
        if (view != null) {
            // Errors from hiding the keyboard are printed and otherwise ignored, so showing the
            // bar still completes.
            try {
                KeyboardUtil.hideKeyboard(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Formats milliseconds as hours:minutes:seconds, e.g. 3,725,000 gives 01:02:05; hours are not
     * wrapped, so 100 hours prints as 100:00:00.
     */
    private String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Registered only while seeking is locked; each callback counts the remaining lock time down.
     */
    private UserOnLineListenerMgr.OnUserOnLineListener userOnLineListener = new UserOnLineListenerMgr.OnUserOnLineListener() {

        @Override
        public void onPlayBackSendUserOnline(String playProgress, int miniplan) {
            super.onPlayBackSendUserOnline(playProgress, miniplan);
            // Callbacks after the lock is lifted change nothing.
            if (!FinishCourseMgr.isLockSeekBar()) {
                return;
            }
            long finishCourseLeftTime = FinishCourseMgr.getLeft();
            XesLog.it("FinishCourseMgr", "push成功的回调，leftTime=" + finishCourseLeftTime);
            //每次回调扣减60S的剩余时间
            finishCourseLeftTime -= 60;
            // e.g. 150 left goes to 90, then 30, then the next callback stores 0 and recomputes
            // the seek state.
            if (finishCourseLeftTime > 0) {
                FinishCourseMgr.setLeft(finishCourseLeftTime);
            } else {
                FinishCourseMgr.setLeft(0);
                setCanSeek(!FinishCourseMgr.isLockSeekBar());
            }
        }
    };

    /**
     * The controller always gets the lock state straight from FinishCourseMgr, while the bar and
     * thumb follow the argument; every call in this class passes that same value.
     */
    public void setCanSeek(boolean canSeek) {
        controller.setCanSeek(!FinishCourseMgr.isLockSeekBar());
        if (mProgress instanceof NoTouchSeekBar) {
            ((NoTouchSeekBar) mProgress).setCanSeek(canSeek);
        }
        // The thumb shows the normal icon when seeking is allowed and the lock icon otherwise.
        mProgress.setThumb(getContext().getDrawable(canSeek ? R.drawable.livevideo_huifang_jindu_icon_halfbody_normal
                : R.drawable.live_business_seekbar_lock));
    }
}
