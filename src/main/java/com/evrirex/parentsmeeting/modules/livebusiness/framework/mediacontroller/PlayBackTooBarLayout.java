/*
 * Builds and drives the playback screen's top and bottom toolbars, and for 1v6 patterns a
 * right-side bar as well. The constructor reads skinType and pattern from the hosting Activity's
 * intent and inflates one of four layouts. It then wires the back and share buttons and adds
 * either the record-no-finish bottom controller or LiveBackMediaCtrBottom, followed by the right
 * controller. Most interface methods just forward to mediaCtrBottom and do nothing when it was not
 * created. onShow and onHide slide the bars with translationY animations and track isShowToolbar
 * so that a repeated hide is skipped. setmVPlayer hands the player service to whichever child
 * controllers exist.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.media.IPlayBackMediaCtr;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg.TooBarLayoutState;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.CtrBottomEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants.FinishCourseMgr;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerRight;
import com.evrirex.parentsmeeting.modules.livevideo.widget.OnPointClick;

import java.util.List;

/**
 * 播放页-上下工具栏
 */
public class PlayBackTooBarLayout extends FrameLayout implements IPlayBackTooBarManager {

    /**
     * mMediaCtr and mPlayer are passed into the child controllers; mPlayer is also stopped
     * directly by the back button.
     */
    private IPlayBackMediaCtr mMediaCtr;
    private PlayerService mVPlayer;
    private BackMediaPlayerControl mPlayer;

    private RelativeLayout bottomBarContainer;
    private View topBarContainer;
    private ImageView ivBack;
    private ImageView ivShare;
    private TextView tvVideoName;
    /**
     * Milliseconds, shared by all four slide animations.
     */
    private long animDuration = 300;
    /**
     * Set true by onShow and false by onHide, and can be overwritten through setShowToolbar;
     * onHide does nothing while it is false.
     */
    private boolean isShowToolbar;

    /**
     * Only notified on hide, never on show.
     */
    private TooBarLayoutState tooBarLayoutState;
    private LiveGetInfo mGetInfo;

    private Context mCtx;

    private RelativeLayout mRightBarContainer;
    private LiveBackMediaCtrBottom mediaCtrBottom;
    private BaseLiveMediaControllerRight mediaCtrRight;

    /**
     * Intent extra "skinType", default 0; the value 1 selects the ps toolbar layout.
     */
    private int mSkinType;

    /**
     * Intent extra "pattern", default 1; it decides the layout, which bottom controller is built
     * and whether the right bar exists.
     */
    private int pattern;

    /**
     * 是否展示正常的底部播放控制条
     */
    private boolean isShowNormalBottomCtr = true;

    /**
     * Leaves isShowNormalBottomCtr at its default of true.
     */
    public PlayBackTooBarLayout(Context context, LiveGetInfo getInfo, IPlayBackMediaCtr mediaCtr, BackMediaPlayerControl
            player) {
        super(context);
        this.mMediaCtr = mediaCtr;
        this.mPlayer = player;
        mCtx = context;
        mGetInfo = getInfo;
        initView();
    }

    public PlayBackTooBarLayout(Context context, LiveGetInfo getInfo, IPlayBackMediaCtr mediaCtr, BackMediaPlayerControl
            player, boolean isShowNormalBottomCtr) {
        super(context);
        this.mMediaCtr = mediaCtr;
        this.mPlayer = player;
        mCtx = context;
        mGetInfo = getInfo;
        // Must be assigned before initView, because addBottomToolBar reads it to choose the bottom
        // controller.
        this.isShowNormalBottomCtr = isShowNormalBottomCtr;
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        mSkinType = ((Activity) mCtx).getIntent().getIntExtra("skinType", 0);
        pattern = ((Activity) mCtx).getIntent().getIntExtra("pattern", 1);
        // Checks run in order, so the half-body layout wins over vertical live, and vertical live
        // wins over skin 1; for example, pattern 50 with skinType 1 gets the vertical layout.
        if(isHalfBody()){
            LayoutInflater.from(getContext()).inflate(R.layout.live_business_playback_halfbody_toobar_layout, this);

        } else if (isVerticalLive()) {
            LayoutInflater.from(getContext()).inflate(R.layout.live_business_playback_vertical_live_toobar_layout,
                    this);
        } else if (1 == mSkinType) {
            LayoutInflater.from(getContext()).inflate(R.layout.live_business_playback_ps_toobar_layout, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.live_business_playback_toobar_layout, this);
        }
        //顶部栏view
        topBarContainer = findViewById(R.id.live_business_rl_playback_top_toolbar_container);
        // Every layout choice must contain the top container and these child ids, or the following
        // calls throw on null.
        tvVideoName = (TextView) topBarContainer.findViewById(R.id.tv_video_mediacontroller_filename);
        ivBack = (ImageView) topBarContainer.findViewById(R.id.iv_video_mediacontroller_back);
        ivShare = (ImageView) topBarContainer.findViewById(R.id.live_business_iv_share);
        ivBack.setOnClickListener(mBackClickListener);
        // Forwards to the share listener only if one is set, but the click is always reported to
        // Sensors analytics.
        ivShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareClickListener != null) {
                    mShareClickListener.onShareClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //底部栏view容器
        bottomBarContainer = (RelativeLayout) findViewById(R.id.live_business_rl_playback_bottom_toolbar_container);
        // The bottom bar is added first because addRightToolBar hides the bottom bar's screenshot
        // button, and it can only do that if mediaCtrBottom already exists.
        addBottomToolBar();
        addRightToolBar();
    }

    /**
     * Child controllers created during construction received a still-unset service, so this call
     * is what supplies it afterwards.
     */
    public void setmVPlayer(PlayerService mVPlayer) {
        this.mVPlayer = mVPlayer;
        if (mediaCtrBottom != null) {
            mediaCtrBottom.setmVPlayer(mVPlayer);
        }
        if (mediaCtrRight != null) {
            mediaCtrRight.setPlayService(mVPlayer);
        }
        if (recordMediaCtrBottom != null) {
            recordMediaCtrBottom.setPlayService(mVPlayer);
        }
    }

    public View getShareBtn() {
        return ivShare;
    }

    /**
     * Only created on the not-normal new-record path; in that case mediaCtrBottom stays null and
     * every forwarding method skips it.
     */
    LiveBackNewRecordNoFinishMediaCtrBottom recordMediaCtrBottom;

    private void addNewRecordNoFinishBottomToolBar() {
        recordMediaCtrBottom = new LiveBackNewRecordNoFinishMediaCtrBottom(getContext(), mGetInfo, mMediaCtr, mPlayer,
                this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        bottomBarContainer.addView(recordMediaCtrBottom, layoutParams);
        // Registered in ProxUtil under the context and its class so that other components can look
        // it up.
        ProxUtil.getProxUtil().put(mCtx, LiveBackNewRecordNoFinishMediaCtrBottom.class, recordMediaCtrBottom);
    }

    /**
     * 添加底部工具栏view
     */
    private void addBottomToolBar() {
        // Example: with isShowNormalBottomCtr false and a new-record pattern, only the
        // record-no-finish bar is built and the rest of this method is skipped.
        if (!isShowNormalBottomCtr && LiveGetInfo.isNewRecordBack(pattern)) {
            addNewRecordNoFinishBottomToolBar();
            return;
        }
        // The remaining time must reach FinishCourseMgr before setCanSeek below asks it whether
        // the seek bar is locked.
        FinishCourseMgr.setLeft(mGetInfo.getLeftTime());

        mediaCtrBottom = new LiveBackMediaCtrBottom(getContext(), mGetInfo, mMediaCtr, mPlayer, this, isShowNormalBottomCtr);
        mediaCtrBottom.setClickDelegateClickable(true);
        ProxUtil.getProxUtil().put(getContext(), LiveBackMediaCtrBottom.class, mediaCtrBottom);
        // Announces the new controller on the event bus so that listeners can grab it.
        LiveEventBus.getDefault(getContext()).post(new CtrBottomEvent(mediaCtrBottom));
        FrameLayout.LayoutParams layoutParams;
        // In half-body mode the bar fills the container; otherwise it wraps its content, which
        // sets the height that bottomIn and bottomOut slide by.
        if (isHalfBody()) {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        } else {
             layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        mediaCtrBottom.setCanSeek(!FinishCourseMgr.isLockSeekBar());
        bottomBarContainer.addView(mediaCtrBottom, layoutParams);
    }

    /**
     * 添加右侧栏view
     */
    private void addRightToolBar() {
        // Only 1v6 patterns get a right bar; in every other pattern mediaCtrRight stays null and
        // the calls to it are skipped.
        if (is1v6()) {
            mediaCtrRight = new LiveBackMediaControllerRight(getContext());
            mediaCtrRight.setGetInfo(mGetInfo);
            mediaCtrRight.setPlayService(mVPlayer);
            ((LiveBackMediaControllerRight) mediaCtrRight).setPlayBackTooBarManager(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mRightBarContainer = (RelativeLayout) findViewById(R.id.live_business_rl_playback_right_toolbar_container);
            // If the inflated layout lacks the right container, the controller is still created
            // and receives calls but is never attached.
            if (mRightBarContainer != null) {
                mRightBarContainer.addView(mediaCtrRight, layoutParams);
            }
            if(mediaCtrBottom != null) {
                mediaCtrBottom.setScreenShotVisible(GONE);
            }
        }
    }

    /**
     * 设置底部栏的播放列表
     *
     * @param mVideoEntity
     */
    public void setBottomBarVideoModelList(VideoLivePlayBackEntity mVideoEntity) {
        if (mediaCtrBottom != null) {
            mediaCtrBottom.setVideoModelList(mVideoEntity);
        }
    }

    /**
     * 设置底部栏视频标记
     *
     * @param isShow
     */
    public void setBottomBarVideoMark(Boolean isShow) {
        if (mediaCtrBottom != null) {
            mediaCtrBottom.setBottomBarVideoMark(isShow);
        }
    }

    /**
     * 设置展示标记不明确功能按钮
     */
    public void setBottomMarkUnknowVisible(Boolean isShowMarkUnknow) {
        if (mediaCtrRight != null && mGetInfo != null) {
            // Shows the button only in "in-class" mode with the flag true; every other case hides
            // it.
            if ("in-class".equals(mGetInfo.getMode()) && isShowMarkUnknow) {
                mediaCtrRight.setMarkUnknowVisible(View.VISIBLE);
            } else {
                mediaCtrRight.setMarkUnknowVisible(View.GONE);
            }
        }
    }

    private boolean isHalfBody() {
        return LiveGetInfo.isHalfBodyLive(pattern);
    }


    private boolean is1v6() {
        return LiveVideoConfig.is1v6(pattern);
    }

    private boolean isVerticalLive() {
        return 50 == pattern;
    }

    @Override
    public void updatePausePlay(boolean isShow) {
        if (mediaCtrBottom != null) {
            mediaCtrBottom.updatePausePlay(isShow);
        }
    }

    @Override
    public void setAutoOrientation(boolean isChecked) {
        if (mediaCtrBottom != null) {
            mediaCtrBottom.setAutoOrientation(isChecked);
        }
    }

    @Override
    public void setPlayNextVisable(boolean isShow) {
        if (mediaCtrBottom != null) {
            mediaCtrBottom.setPlayNextVisable(isShow);
        }
    }

    @Override
    public void setVideoStatus(int status, int rotate, String copyDocPath) {
        if (mediaCtrBottom != null) {
            mediaCtrBottom.setVideoStatus(status, rotate, copyDocPath);
        }
    }

    @Override
    public void setSetSpeedVisable(boolean isShow) {
        if (mediaCtrBottom != null) {
            mediaCtrBottom.setSetSpeedVisable(isShow);
        }
    }

    @Override
    public void onShow() {
        // Unlike onHide there is no guard here, so a repeated show restarts both slide-in
        // animations from off-screen.
        isShowToolbar = true;
        topIn();
        bottomIn();
        if(mediaCtrBottom!=null){
            mediaCtrBottom.onShow();
        }
        if (mediaCtrRight != null) {
            mediaCtrRight.onShow();
        }
    }

    public void setTooBarLayoutState(TooBarLayoutState tooBarLayoutState) {
        this.tooBarLayoutState = tooBarLayoutState;
    }

    @Override
    public void onHide() {
        // Prevents a second hide from replaying the slide-out animations and from notifying the
        // children and tooBarLayoutState twice.
        if (!isShowToolbar) {
            return;
        }
        isShowToolbar = false;
        topOut();
        bottomOut();
        if(mediaCtrBottom != null) {
            mediaCtrBottom.onHide();
        }
        if(mediaCtrRight != null) {
            mediaCtrRight.onHide();
        }
        if(tooBarLayoutState != null) {
            // tooBarLayoutState hears only about hides, and only when a visible toolbar is hidden.
            tooBarLayoutState.onHide();
        }
    }

    private void bottomOut() {
        // Slides the bar down by its own measured height; for example, a bar 120 px tall ends 120
        // px below its place. Before layout the height is 0, so nothing moves.
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomBarContainer, "translationY", 0,
                bottomBarContainer.getHeight());
        animator.setDuration(animDuration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * 底部显示
     */
    private void bottomIn() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomBarContainer, "translationY",
                bottomBarContainer.getHeight(), 0);
        animator.setDuration(animDuration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        animator.start();
    }


    /**
     * 展示顶部控制
     */
    private void topIn() {
        // Starts one bar-height above its place (a negative translationY) and slides down to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(topBarContainer, "translationY", -topBarContainer.getHeight()
                , 0);
        animator.setDuration(animDuration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * 隐藏顶部控制
     */
    private void topOut() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(topBarContainer, "translationY", 0, -topBarContainer
                .getHeight());
        animator.setDuration(animDuration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        animator.start();
    }

    @Override
    public void setVideoName(String name) {
        // No null check is made, unlike the other setters; tvVideoName is set in initView, so this
        // is safe once construction has finished.
        tvVideoName.setText(name);
    }

    @Override
    public void setProgress(long duration, long position) {
        if (mediaCtrBottom != null) {
            mediaCtrBottom.setProgress(duration, position);
        }
    }

    /**
     * Intentionally empty; point clicks are not handled by this layout.
     */
    @Override
    public void setOnPointClick(OnPointClick onPointClick) {

    }

    @Override
    public void setVideoQuestions(String videoTitle, List<VideoQuestionEntity> listVideoQuestions, long mDuration) {
    }

    @Override
    public void setSwitchMarks(final boolean isShow) {
        if (mediaCtrBottom != null) {
            // Posting to the bottom controller defers the change to its UI-thread queue, so it
            // runs after any pending layout work.
            mediaCtrBottom.post(new Runnable() {
                @Override
                public void run() {
                    mediaCtrBottom.setBottomSwitchMarks(isShow);
                }
            });
        }

    }

    private ShareClickListener mShareClickListener;

    public void setShareClickListener(ShareClickListener shareClickListener) {
        this.mShareClickListener = shareClickListener;
    }

    public void setShowToolbar(boolean showToolbar) {
        this.isShowToolbar = showToolbar;
    }

    /**
     * Looks up the debug logger lazily and keeps it once found; while the lookup returns null it
     * is retried on each click.
     */
    private OnClickListener mBackClickListener = new OnClickListener() {
        LiveAndBackDebug contextLiveAndBackDebug;

        @Override
        public void onClick(View v) {
            if (contextLiveAndBackDebug == null) {
                contextLiveAndBackDebug = ProxUtil.getProxUtil().get(getContext(), LiveAndBackDebug.class);
            }
            if (contextLiveAndBackDebug != null) {
                LiveRoomLog.back(contextLiveAndBackDebug);
            }
            // Back only stops the player; leaving the screen is left to whoever reacts to the
            // stop.
            mPlayer.stop();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Only the bottom controller is told to destroy itself; the right and record controllers are
     * not.
     */
    public void onDestroy() {
        if (mediaCtrBottom != null) {
            mediaCtrBottom.onDestroy();
        }
    }

    public interface ShareClickListener {

        void onShareClick(View view);

    }
}
