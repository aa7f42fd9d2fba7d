/*
 * Shows a private-call overlay on the live video layout and, when the call is with the current
 * user in video mode, grows that user's own camera tile from a grid cell to the full video area.
 * onPrivateCallStart registers for EventBus events, installs a video-size listener that
 * re-attaches mView to the root RelativeLayout with margins matching the video area, and shows the
 * tip; animateExpandView then builds the tile, moves the camera SurfaceView into it and scales it
 * up. Between start and end, the event handlers refresh the tile's mic, camera, medal, energy,
 * timer and ban badge from the shared VideoManyPeopleStateController, and each does nothing while
 * no tile exists. onPrivateCallEnd unregisters, drops the listener, and either collapses the tile
 * or just removes mView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.business.privatecall;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.VideoManyPeopleAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.BanYellowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.MyselfMedalEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.NotifyControllerBottomVideoEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PraiseEnergyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateStudyTimerEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleVoiceAnimationUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UserClickEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.MedalTransformUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.StudentImageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.StudyTimerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.widget.EaseInOutCubicInterpolator;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrivateCallPager extends LiveBasePager {
    /**
     * Removed from mView and re-added at index 0 on every size change, so it sits beneath the tile
     * and icon container that an expansion adds later.
     */
    private FrameLayout mTipContainer;
    /**
     * Created anew on each expansion at the target size and left unscaled, so the tile's bottom
     * layout moved into it keeps its real size while the tile itself is scaled.
     */
    private FrameLayout mIconContainer;

    private TextView mTextView;
    private LiveViewAction mLiveViewAction;
    private VideoManyPeopleStateController mStateController;

    private RecyclerView mVideoModeRv;
    /**
     * Set only by animateExpandView; every event handler and setupViews returns early while it is
     * null.
     */
    private VideoManyPeopleAdapter.VideoManyPeopleHolder mViewHolder;
    private ImageView ivBanYellow;
    /**
     * Parsed as a decimal number in setMeStudyTimer; null or empty counts as zero.
     */
    private String mSeatTimeMe;
    /**
     * Filled from the sticky MyselfMedalEvent and read only when setupViews builds the tile.
     */
    private int mMedalIconTypeMe;
    private boolean isShowMedal;
    private boolean isIllegalBlocked;
    /**
     * Kept so the same listener object can be removed before a new one is added and again when the
     * call ends.
     */
    private LiveVideoPoint.VideoSizeChange mVideoSizeChange;

    public PrivateCallPager(Context context, LiveViewAction liveViewAction) {
        super(context, false);
        this.mLiveViewAction = liveViewAction;
        // The state controller is looked up by context, so it holds the same camera, voice and
        // energy state as the rest of the module.
        mStateController = ProxUtil.getProxUtil().get(mContext, VideoManyPeopleStateController.class);
        // mView is inflated here but attached to the root only inside the video-size callback
        // registered by onPrivateCallStart.
        mView = initView();
    }

    @Override
    public View initView() {
        View view = mLiveViewAction.inflateView(R.layout.page_video_many_people_private_call);

        mTipContainer = view.findViewById(R.id.private_call_tip_container);
        mTextView = view.findViewById(R.id.private_call_teacher_tips);
        return view;
    }

    public void setSeatTimeMe(String mSeatTimeMe) {
        this.mSeatTimeMe = mSeatTimeMe;
    }

    /**
     * Read only in setupViews, so it must be set before the call starts to affect the medal on the
     * tile.
     */
    public void setMedal(boolean showMedal) {
        isShowMedal = showMedal;
    }

    /**
     * studentInfo.first is compared with the current user's uid and studentInfo.second is the name
     * shown in the tip; surfaceView is used only when the tile expands.
     */
    public void onPrivateCallStart(Pair<String, String> studentInfo, SurfaceView surfaceView) {
        // The guard lets a repeated start skip registering again, which EventBus would reject for
        // an already registered subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // May be null when the grid is absent, in which case animateExpandView returns early and
        // no tile is built.
        mVideoModeRv = (RecyclerView) mLiveViewAction.findViewById(R.id.rv_video_grid);
        // Removing the previous listener first keeps a repeated start from leaving two listeners
        // that would both re-add mView.
        LiveVideoPoint.getInstance().removeVideoSizeChange(mContext, mVideoSizeChange);
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, mVideoSizeChange = new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint livePoint) {
                // mView is detached before re-adding because a view can have only one parent and
                // addView on an attached child throws.
                ViewGroup viewGroup = (ViewGroup) mView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(mView);
                }

                // Only the tip container is taken out and put back. An expanded tile and icon
                // container, if present, stay in place.
                if (mView instanceof ViewGroup) {
                    ViewGroup view = (ViewGroup) mView;
                    view.removeView(mTipContainer);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The tip is pinned to the top end corner at exactly the head area's size.
                    params.gravity = Gravity.TOP | Gravity.END;
                    params.width = livePoint.headWidth;
                    params.height = livePoint.headHeight;
                    view.addView(mTipContainer, 0, params);
                }

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.MarginLayoutParams(
                            ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
                }

                // The margins inset mView to the video rectangle: with y2 = 100, y4 = 700 and
                // screenHeight = 800 the top and bottom margins are both 100, and the right margin
                // is screenWidth - x4.
                layoutParams.topMargin = livePoint.y2;
                layoutParams.bottomMargin = livePoint.screenHeight - livePoint.y4;
                layoutParams.leftMargin = livePoint.getLeftMargin();
                layoutParams.rightMargin = livePoint.screenWidth - livePoint.x4;

                RelativeLayout root = (RelativeLayout) mLiveViewAction.findViewById(R.id.rl_video_mode_layout);
                // The RelativeLayout converts these margin params into its own layout params,
                // keeping the margins.
                root.addView(mView, layoutParams);
            }
        });

        // The tip is shown for every private call, whoever the student is.
        showTip(studentInfo);

        // Expansion happens only when the call is with the current user and the module is in video
        // mode.
        if (TextUtils.equals(studentInfo.first, Util.getMyUid()) && VideoManyPeopleManger.getInstance().isVideoMode(mContext)) {
            animateExpandView(surfaceView);
        }
    }

    /**
     * Expected after onPrivateCallStart; it unregisters this pager from EventBus and removes the
     * size listener before touching views.
     */
    public void onPrivateCallEnd(Pair<String, String> studentInfo) {
        EventBus.getDefault().unregister(this);
        LiveVideoPoint.getInstance().removeVideoSizeChange(mContext, mVideoSizeChange);

        // The same test is made again at the end, so the branch follows the mode and uid as they
        // are when the call ends.
        if (TextUtils.equals(studentInfo.first, Util.getMyUid()) && VideoManyPeopleManger.getInstance().isVideoMode(mContext)) {
            animateCollapseView();
        } else {
            // With no tile, ending the call only detaches the overlay from the root.
            RelativeLayout root = (RelativeLayout) mLiveViewAction.findViewById(R.id.rl_video_mode_layout);
            root.removeView(mView);
        }
    }

    private void showTip(Pair<String, String> studentInfo) {
        String studentName = studentInfo.second;
        // A name whose reported length is over 4 is cut to its first three chars plus an ellipsis,
        // so "Alexander" shows as "Ale…".
        if (XesStringUtils.length(studentName) > 4) {
            studentName = studentName.substring(0, 3) + "…";
        }

        mTextView.setVisibility(View.VISIBLE);

        // The name is put into a format string resource, so the wording comes from the app's
        // string table.
        String tips = mContext.getString(R.string.video_many_people_private_call_with_student, studentName);
        mTextView.setText(tips);
    }

    private void animateExpandView(SurfaceView surfaceView) {
        // Without the first grid cell there is no start size. In that case nothing expands and
        // mViewHolder stays null, so collapse only removes mView and all event handlers do nothing.
        if (mVideoModeRv == null) return;

        View inflateView = mVideoModeRv.getChildAt(0);
        if (inflateView == null) return;

        // The first grid cell's measured size is the start size; the tile is laid out at this size
        // and only scaled afterward.
        int startHeight = inflateView.getMeasuredHeight();
        int startWidth = inflateView.getMeasuredWidth();

        LiveVideoPoint livePoint = LiveVideoPoint.getInstance();
        // The target covers the video area: pptWidth wide and the height between y2 and y4.
        int targetWidth = livePoint.pptWidth;
        int targetHeight = livePoint.y4 - livePoint.y2;

        // The scale factors map the cell onto the target: a 200 x 150 cell and an 800 x 600 area
        // give fw = 4.0 and fh = 4.0.
        float fw = (targetWidth * 1.0f / startWidth);
        float fh = (targetHeight * 1.0f / startHeight);

        mViewHolder = new VideoManyPeopleAdapter.VideoManyPeopleHolder(
                mLiveViewAction.inflateView(R.layout.item_live_video_many_people_view2));
        mIconContainer = new FrameLayout(mContext);
        // setupViews needs mIconContainer, so the container is created before it runs.
        setupViews(surfaceView);

        View view = mViewHolder.itemView;
        // scaleX 0 hides the tile until the animator applies its first value; pivotY 0 makes it
        // grow downward from its top edge, while pivotX stays at the default center.
        view.setScaleX(0);
        view.setPivotY(0);
        if (mView instanceof ViewGroup) {
            ViewGroup rootView = (ViewGroup) mView;
            // The icon container is added after the tile, so it draws above the scaled tile at
            // full target size.
            rootView.addView(view, new ViewGroup.LayoutParams(startWidth, startHeight));
            rootView.addView(mIconContainer, new ViewGroup.LayoutParams(targetWidth, targetHeight));
        }

        ObjectAnimator animX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, fw);
        ObjectAnimator animY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, fh);

        // No duration is set, so the animators' default duration applies.
        AnimatorSet s = new AnimatorSet();
        s.setInterpolator(new EaseInOutCubicInterpolator());
        s.playTogether(animX, animY);
        s.start();
    }

    /**
     * Unless an expansion created mViewHolder, this only removes mView from the root.
     */
    private void animateCollapseView() {
        // Without a tile or grid there is nothing to shrink, so the overlay is simply removed.
        if (mViewHolder == null || mVideoModeRv == null) {
            RelativeLayout root = (RelativeLayout) mLiveViewAction.findViewById(R.id.rl_video_mode_layout);
            root.removeView(mView);
            return;
        }

        // The first grid cell is read again at collapse time, so the target follows the grid's
        // current size.
        View inflateView = mVideoModeRv.getChildAt(0);
        View view = mViewHolder.itemView;

        float fw = 1.0f;
        float fh = 1.0f;

        if (inflateView != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            int endHeight = inflateView.getMeasuredHeight();
            int endWidth = inflateView.getMeasuredWidth();

            // The target scale is the current cell size over the tile's laid-out size. For
            // example, laid out 200 wide with the cell now 250 gives 1.25. Without a grid cell it
            // falls back to 1.0.
            fw = (endWidth * 1.0f / layoutParams.width);
            fh = (endHeight * 1.0f / layoutParams.height);
        }

        // Starting from the current scale lets a collapse begin smoothly even if the expansion has
        // not finished.
        float oldX = view.getScaleX();
        float oldY = view.getScaleY();

        ObjectAnimator animX = ObjectAnimator.ofFloat(view, "scaleX", oldX, fw);
        ObjectAnimator animY = ObjectAnimator.ofFloat(view, "scaleY", oldY, fh);

        AnimatorSet s = new AnimatorSet();
        s.setInterpolator(new EaseInOutCubicInterpolator());
        s.playTogether(animX, animY);
        s.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The tile and icon container are detached from mView so a later expansion can add
                // fresh ones without duplicates.
                if (mViewHolder != null && mView instanceof ViewGroup) {
                    ViewGroup rootView = (ViewGroup) mView;
                    rootView.removeView(mViewHolder.itemView);
                    rootView.removeView(mIconContainer);
                }

                RelativeLayout root = (RelativeLayout) mLiveViewAction.findViewById(R.id.rl_video_mode_layout);
                root.removeView(mView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animator also reports its end, so this cleanup can run twice;
                // removing a view that is no longer a child does nothing.
                if (mViewHolder != null && mView instanceof ViewGroup) {
                    ViewGroup rootView = (ViewGroup) mView;
                    rootView.removeView(mViewHolder.itemView);
                    rootView.removeView(mIconContainer);
                }

                RelativeLayout root = (RelativeLayout) mLiveViewAction.findViewById(R.id.rl_video_mode_layout);
                root.removeView(mView);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        s.start();
    }

    /**
     * Reads every state once from the controller and sets the tile to match; later changes reach
     * the tile only through the event handlers below.
     */
    private void setupViews(SurfaceView surfaceView) {
        if (mViewHolder == null) {
            return;
        }

        boolean isCameraOpen = mStateController.getMyCameraState();
        boolean isVoiceOpen = mStateController.getMyVoiceState();
        boolean isMuteAll = mStateController.isAllMuteState();
        boolean isMuteMe = mStateController.isSingleMeMuteState();
        boolean isOnMic = mStateController.isMyStateLinked();
        boolean canSpeak = mStateController.isCanSpeak();
        boolean showEnergyEnable = mStateController.isShowEnergyEnable();
        logger.d("PrivateCallPager -> setupViews : " +
                "isCameraOpen = " + isCameraOpen + ", " +
                "isVoiceOpen = " + isVoiceOpen + " , " +
                "isMuteAll = " + isMuteAll + " , " +
                "isMuteMe = " + isMuteMe + " , " +
                "canSpeak = " + canSpeak + " , " +
                "isOnMic = " + isOnMic + " , " +
                "showEnergyEnable = " + showEnergyEnable);

        // 隐藏学生姓名，显示私聊标识
        mViewHolder.tvStudentName.setVisibility(View.INVISIBLE);
        mViewHolder.vfPrivateCall.setVisibility(View.VISIBLE);

        // 隐藏视频 logo、loading、占位布局、空座位及开摄像头提示
        mViewHolder.ivVideoLogo.setVisibility(View.INVISIBLE);
        mViewHolder.lavLoading.setVisibility(View.INVISIBLE);
        mViewHolder.rlOnstage.setVisibility(View.INVISIBLE);
        mViewHolder.ivEmptySeat.setVisibility(View.INVISIBLE);
        mViewHolder.rlWarningOpenCamera.setVisibility(View.INVISIBLE);

        // 隐藏原有学习时长
        TextView tvStudyTimerBottom = mViewHolder.tvStudyTimerBottom;
        tvStudyTimerBottom.setVisibility(View.GONE);
        mViewHolder.tvStudyTimerTop.setVisibility(View.GONE);

        // 显示私聊学习时长
        mViewHolder.tvStudyTimerBottomPrivateCall.setVisibility(View.VISIBLE);
        mViewHolder.tvStudyTimerBottomPrivateCall1.setVisibility(View.VISIBLE);

        // 头像
        int drawable = StudentImageUtils.getStudentDefaultImage(String.valueOf(Util.getMyUidLong()));
        mViewHolder.ivNoPeopleShowPicBg.setImageResource(drawable);

        // 学习时长
        setMeStudyTimer();

        // 麦克风
        ImageView onMicState = mViewHolder.onMicState;
        onMicState.setVisibility(View.VISIBLE);
        onMicState.setImageResource(isOnMic ?
                R.drawable.livebusiness_video_many_people_onmic : R.drawable.livebusiness_video_many_people_offmic);
        // 勋章
        ImageView ivMedal = mViewHolder.ivMedal;
        // The medal is visible only when medals are enabled and the stored type has an icon,
        // though its image is set whenever an icon exists.
        ivMedal.setVisibility(isShowMedal && MedalTransformUtils.isHasMedalIcon(mMedalIconTypeMe) ?
                View.VISIBLE : View.INVISIBLE);
        if (MedalTransformUtils.isHasMedalIcon(mMedalIconTypeMe)) {
            ivMedal.setImageResource(MedalTransformUtils.transformLocationRes(mMedalIconTypeMe, true));
        }

        // Stored so a later BanYellowEvent can update this tile; before any expansion the field is
        // null and setBanYellowStyle does nothing.
        ivBanYellow = mViewHolder.ivBanYellow;
        setBanYellowStyle();

        // 底部布局移入图标容器
        RelativeLayout rlBottomLayout = mViewHolder.rlBottomLayout;
        // The bottom layout is detached from the tile so it can live in the unscaled icon
        // container instead of growing with the tile.
        ViewParent parent = rlBottomLayout.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rlBottomLayout);
        }
        mIconContainer.addView(rlBottomLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // 是否显示右上角鼓励值
        mViewHolder.rlEnergyRightTop.setVisibility(showEnergyEnable ? View.VISIBLE : View.GONE);
        // 鼓励值数量
        mViewHolder.ivLeftEnergyText.setText(
                String.valueOf(mStateController.getUserEnergy(Util.safeParseLong(Util.getMyUid()))));

        // 摄像头视图添加
        ViewGroup parentViewGroup = (ViewGroup) surfaceView.getParent();
        // The camera view is moved only if it is not already in the tile, and both branches add it
        // filling the tile's video area.
        if (parentViewGroup != mViewHolder.rlVideoView) {
            if (parentViewGroup != null) {
                parentViewGroup.removeView(surfaceView);
                mViewHolder.rlVideoView.addView(surfaceView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                mViewHolder.rlVideoView.addView(surfaceView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        if (isCameraOpen) {// 摄像头开
            mViewHolder.ivNoPeopleShowPicBg.setVisibility(View.INVISIBLE);
        } else {
            mViewHolder.ivNoPeopleShowPicBg.setVisibility(View.VISIBLE);
        }

        // The active mic icon needs both an open mic and permission to speak; either one off shows
        // the plain icon.
        if (isVoiceOpen && canSpeak) {// 麦克风开
            mViewHolder.ivVoiceType.setImageResource(R.drawable.live_business_live_video_many_people_voice_volatility_normal2);
        } else {
            mViewHolder.ivVoiceType.setImageResource(R.drawable.live_business_live_video_many_people_voice_normal2);
        }
    }


    /**
     * @param event 用户获得的勋章信息
     * @des 更新用户获得的勋章信息
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateMeMedalEvent(MyselfMedalEvent event) {
        if (null == event) return;
        mMedalIconTypeMe = event.getTypeIcon();
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * @param event 是否更新学习时长
     * @des 更新学习时长
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateStudyTimer(UpdateStudyTimerEvent event) {
        // The timer text is redrawn from mSeatTimeMe, so an update event shows only the value last
        // passed to setSeatTimeMe.
        if (event != null && event.isUpdate()) {
            setMeStudyTimer();
        }

    }

    /**
     * @des 设置自己的学习时长
     */
    private void setMeStudyTimer() {
        if (mViewHolder != null && mViewHolder.tvStudyTimerBottomPrivateCall != null
                && mViewHolder.tvStudyTimerBottomPrivateCall1 != null) {
            // An empty value or anything below 1 shows the zero text; otherwise StudyTimerUtils
            // formats the number.
            long time = TextUtils.isEmpty(mSeatTimeMe) ? 0 : Long.parseLong(mSeatTimeMe);
            if (time < 1) {
                mViewHolder.tvStudyTimerBottomPrivateCall.setText("00时00分");
                mViewHolder.tvStudyTimerBottomPrivateCall1.setText("00时00分");
            } else {
                mViewHolder.tvStudyTimerBottomPrivateCall.setText(StudyTimerUtils.getShowTime(time));
                mViewHolder.tvStudyTimerBottomPrivateCall1.setText(StudyTimerUtils.getShowTime(time));
            }
        }
    }

    /**
     * @param event 用户的点击对象及其数据
     * @des 更新UI数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userClickEvent(UserClickEvent event) {
        int clickType = event.clickType; // 1-麦克风；2-摄像头
        boolean open = event.open;
        logger.d("PrivateCallPager -> userClickEvent : clickType = " + clickType + " , open= " + open);

        if (mViewHolder == null) {
            return;
        }

        // Unlike setupViews, the mic icon here follows open alone, and the voice waves stay hidden
        // until the next voice animation event.
        if (clickType == 1) {// 自己的麦克风状态
            mViewHolder.ivVoiceType.setImageResource(open ?
                    R.drawable.live_business_live_video_many_people_voice_volatility_normal2 :
                    R.drawable.live_business_live_video_many_people_voice_normal2);

            mViewHolder.ivVoiceType.setVisibility(View.VISIBLE);
            mViewHolder.lavVoiceWaves.setVisibility(View.INVISIBLE);
        } else if (clickType == 2) {// 自己的摄像头状态
            if (open) {
                mViewHolder.ivNoPeopleShowPicBg.setVisibility(View.INVISIBLE);
            } else {
                mViewHolder.ivNoPeopleShowPicBg.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePeopleVoiceAnimationUIEvent(UpdateVideoManyPeopleVoiceAnimationUIEvent event) {
        if (mViewHolder == null) return;

        boolean isVoiceOpen = mStateController.getMyVoiceState();
        boolean canSpeak = mStateController.isCanSpeak();
        // Waves play only while the event asks for them and the mic is open and speaking is
        // allowed; otherwise the static icon returns and any running animation is cancelled.
        if (event.isVoiceAnimation() && isVoiceOpen && canSpeak) {// 麦克风开，且有说话动画效果
            mViewHolder.ivVoiceType.setVisibility(View.INVISIBLE);
            mViewHolder.lavVoiceWaves.setVisibility(View.VISIBLE);
            mViewHolder.lavVoiceWaves.playAnimation();
        } else {
            mViewHolder.ivVoiceType.setVisibility(View.VISIBLE);
            mViewHolder.lavVoiceWaves.setVisibility(View.INVISIBLE);
            mViewHolder.lavVoiceWaves.cancelAnimation();
        }
    }

    /**
     * @description 更新用户鼓励值显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void praiseEnergyEvent(PraiseEnergyEvent event) {
        logger.d("PrivateCallPager -> praiseEnergyEvent : type = " + event.getType());
        if (mViewHolder == null) return;

        int type = event.getType();
        int userEnergy = mStateController.getUserEnergy(Util.safeParseLong(Util.getMyUid()));

        // Only type 0 refreshes the count; other types are logged and ignored.
        if (type == 0) {
            mViewHolder.ivLeftEnergyText.setText(String.valueOf(userEnergy));
        }
    }

    /**
     * Takes effect on the next setBanYellowStyle call, which happens when the tile is built or a
     * BanYellowEvent arrives.
     */
    public void setIllegalBlocked(boolean illegalBlocked) {
        isIllegalBlocked = illegalBlocked;
    }

    /**
     * @param event 用户是否处于违规拉黑的状态
     * @des 更新当前视频是否被拉黑
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void updateBanYellowStatus(BanYellowEvent event) {
        if (null == event) return;
        // Sticky, so a ban state posted before the call starts is applied on registration and then
        // consumed.
        isIllegalBlocked = event.getStatus();
        setBanYellowStyle();
        // The camera placeholder is re-applied from the controller together with the ban badge.
        cameraOpenStyle();
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * @des 摄像头打开风格
     */
    private void cameraOpenStyle() {
        if (mStateController != null && mViewHolder != null && mViewHolder.ivNoPeopleShowPicBg != null) {
            boolean isCameraOpen = mStateController.getMyCameraState();
            if (isCameraOpen) {
                mViewHolder.ivNoPeopleShowPicBg.setVisibility(View.INVISIBLE);
            } else {
                mViewHolder.ivNoPeopleShowPicBg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * @des 视频违规拉黑的样式
     */
    private void setBanYellowStyle() {
        // The click listener is set again on each call and replaces the previous one; the badge's
        // visibility alone decides whether users can reach it.
        if (ivBanYellow != null) {
            ivBanYellow.setVisibility(isIllegalBlocked ? View.VISIBLE : View.GONE);
            ivBanYellow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BigLiveToast.showToast(mContext.getResources().getString(R.string.video_many_people_illegal_blocked));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * @param event 底层开启摄像头后的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyControllerBottomVideoEvent(NotifyControllerBottomVideoEvent event) {
        if (event == null) return;
        // Only a camera-open notice is handled: it records the open state in the shared controller
        // and hides the avatar placeholder, while other notices change nothing.
        if (mStateController != null && event.isOpenCamera()) {
            mStateController.setMyCameraState(true);
            cameraOpenStyle();
        }
    }
}
