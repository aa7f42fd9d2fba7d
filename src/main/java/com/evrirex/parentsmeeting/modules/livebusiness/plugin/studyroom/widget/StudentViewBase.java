/*
 * Renders one student's tile in a study-room video grid: video surface, placeholder art, name, mic
 * and medal badges, energy count and effect animations, and a private-call overlay. It fills in
 * the layout and hooks declared by StudentViewAbs, and reads the inherited studentEntity,
 * studentState, liveState and rootView. A numeric video state chosen in updateVideoState selects
 * one show...State method. Each such method toggles the same group of overlay views and then sets
 * their images. Every view field is assigned only in initView, so that method must run before any
 * other method that touches views.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.manager.DynamicEffectLottieManger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.view.BusinessLottieView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.MedalTransformUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.StudentImageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.StudyTimerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.ui.widget.CircleImageView;

public class StudentViewBase extends StudentViewAbs {
    // Private call vars
    private RelativeLayout privateCallContainer;
    private TextView tvPrivateCall;
    private RelativeLayout rlPrivateCallAvatar;
    private CircleImageView ivPrivateCallStudentAvatar;
    private CircleImageView ivPrivateCallTeacherAvatar;
    private ImageView ivHeadsetLeft;
    private ImageView ivHeadsetRight;
    private ImageView ivPrivateCall;

    protected View bottomContainer;
    /**
     * Optional external handler for taps on the no-permission overlay; it stays null until
     * setNoPermissionClickListener is called, and the tap wrapper checks for that.
     */
    private View.OnClickListener mNoPermissionClick;
    protected TextView studentName;
    /**
     * Shown in place of studentName while the student is in a private call; see
     * updatePrivateCallState.
     */
    protected ViewFlipper privateCallVf;
    protected TextView studentNameVf;
    protected View energyContainer;
    protected TextView energyCount;
    protected ImageView ivVideoNonPublic;
    protected ImageView voiceStateIcon;
    protected LottieAnimationView voiceAnim;
    /* Child views. */
    protected ChildRemovedListenableFrameLayout videoContainer;//用于添加surfaceView
    protected ImageView emptyBg;//空白状态下，黑色的背景
    protected ImageView emptyIcon;//空白状态下，白色的图标
    protected View permissionContainer;//进行展示无权限状态的父布局
    protected ImageView blockState;//进行展示被屏蔽状态的图标
    protected ImageView medalIcon;
    protected ImageView onMicStateIcon;//进行展示举手回答展示麦的状态图

    protected BusinessLottieView dynamicLottieView;

    protected TextView studyDurationTop;
    protected TextView studyDurationBottom;

    protected LottieAnimationView addEnergyLottie;

    public StudentViewBase(Context context) {
        super(context);
    }

    public StudentViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudentViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StudentViewBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only stores the listener; showNoPermissionState reads it at tap time, so setting it after
     * the overlay is shown still takes effect.
     */
    public void setNoPermissionClickListener(View.OnClickListener l) {
        this.mNoPermissionClick = l;
    }

    @Override
    int getLayoutRes() {
        return R.layout.livebusiness_item_layout_student_view;
    }

    @Override
    void initView(View root) {
        videoContainer = root.findViewById(R.id.student_view_video_container);
        emptyBg = root.findViewById(R.id.student_view_bg);
        emptyIcon = root.findViewById(R.id.student_view_state_icon);
        privateCallContainer = root.findViewById(R.id.rl_in_private_call);
        tvPrivateCall = root.findViewById(R.id.tv_in_private_call);
        tvPrivateCall.setText(R.string.video_many_people_private_calling);

        rlPrivateCallAvatar = root.findViewById(R.id.rl_private_call_avatar);
        ivPrivateCallStudentAvatar = root.findViewById(R.id.iv_private_call_student_avatar);
        ivPrivateCallTeacherAvatar = root.findViewById(R.id.iv_private_call_teacher_avatar);
        ivHeadsetLeft = root.findViewById(R.id.iv_headset_left);
        ivHeadsetRight = root.findViewById(R.id.iv_headset_right);
        ivPrivateCall = root.findViewById(R.id.iv_in_private_call);
        permissionContainer = root.findViewById(R.id.student_view_permission_container);
        //显示麦状态等的底部
        bottomContainer = root.findViewById(R.id.student_view_bottom_container);

        voiceStateIcon = root.findViewById(R.id.student_view_voice_state);
        voiceAnim = root.findViewById(R.id.student_view_voice_speaking);
        studentName = root.findViewById(R.id.student_view_name);
        privateCallVf = root.findViewById(R.id.student_view_private_call);
        studentNameVf = root.findViewById(R.id.student_view_name_vf);
        energyContainer = root.findViewById(R.id.student_view_energy_container);
        energyCount = root.findViewById(R.id.student_view_energy_count);
        onMicStateIcon = root.findViewById(R.id.student_view_onmic_state);
        ivVideoNonPublic = root.findViewById(R.id.iv_video_non_public);
        medalIcon = root.findViewById(R.id.student_view_medal_icon);
        blockState = root.findViewById(R.id.student_view_blocked);
        studyDurationTop = root.findViewById(R.id.student_view_duration_top);
        studyDurationBottom = root.findViewById(R.id.student_view_duration_bottom);

        addEnergyLottie = root.findViewById(R.id.student_view_add_energy);
        dynamicLottieView = root.findViewById(R.id.lottie_view);

    }

    @Override
    public void invalidate() {
        super.invalidate();
        invalidateOnMicState();
        invalidateMedal();
        if (studentState != null) {
            updateEnergy(studentState.getTotalEnergy());
        }
        setVideoModeViewSize();
    }

    /**
     * 设置姓名
     */
    @Override
    void invalidStudentName() {
        if (studentEntity == null) {
            return;
        }
        if (studentEntity.isMe()) {
            studentName.setText(R.string.video_many_people_me);
            studentNameVf.setText(R.string.video_many_people_me);
        } else {
            String name = studentEntity.getName();
            if (name != null && name.length() > 4) {
                name = name.substring(0, 3) + "…";
            }
            studentName.setText(name);
            studentNameVf.setText(name);
        }
    }

    /**
     * 主动更新麦的状态
     */
    public void invalidateOnMicState() {
        // Only the local user's tile carries the mic badge. It shows the on-mic drawable when
        // liveState reports the user in the link list, and the off-mic drawable otherwise.
        if (studentEntity != null && studentEntity.isMe()) {
            onMicStateIcon.setVisibility(VISIBLE);
            if (liveState.isInLinkList()) {
                onMicStateIcon.setImageResource(R.drawable.livebusiness_video_many_people_onmic);
            } else {
                onMicStateIcon.setImageResource(R.drawable.livebusiness_video_many_people_offmic);
            }
        } else {
            onMicStateIcon.setVisibility(GONE);
        }
    }

    /**
     * 刷新勋章
     */
    public void invalidateMedal() {
        if (studentEntity == null) {
            return;
        }
        // Both the visibility test and the drawable lookup are delegated to MedalTransformUtils
        // using the same medal type. The second argument passed to the lookup is fixed at true.
        if (MedalTransformUtils.isHasMedalIcon(studentEntity.getMedalType())) {
            medalIcon.setVisibility(VISIBLE);
            medalIcon.setImageResource(MedalTransformUtils.transformLocationRes(studentEntity.getMedalType(), true));
        } else {
            medalIcon.setVisibility(GONE);
        }
    }

    @Override
    void updateVideoState(int state) {
        if (studentEntity != null && !studentEntity.isEmpty()) {
            StudyRoomDebugLog.logStatic("StudentView 更新视频状态 uid = " + studentEntity.getUid() + " videoState = " + state);
        }
        switch (state) {
            case 1://空白状态
                showEmptyState();
                break;
            case 2://无权限
                showNoPermissionState();
                break;
            case 3://无视频流显示默认图
                showCloseCameraState();
                break;
            case 4://摄像头开启加载中
                showLoadingState();
                break;
            case 5://摄像头开启渲染中
                showRenderingState();
                break;
            case 6:
                showPrivateCallState();
                break;
            case 7:
                showWaitSeatState();
                break;
            case 8:
                showOnstageState();
                break;
            case 9:
                showHideState();
                break;
            default:
                break;
        }
    }

    @Override
    void updateMicState(int state) {
        // States 1 and 2 stop and hide the speaking animation and show a static icon. State 3
        // hides the icon and plays the animation. Any other value changes nothing, so the previous
        // mic display persists.
        if (state == 2) {
            voiceAnim.setVisibility(GONE);
            voiceAnim.cancelAnimation();
            voiceStateIcon.setVisibility(VISIBLE);
            voiceStateIcon.setImageResource(R.drawable.live_business_live_video_many_people_voice_normal2);
        } else if (state == 1) {
            voiceAnim.setVisibility(GONE);
            voiceAnim.cancelAnimation();
            voiceStateIcon.setVisibility(VISIBLE);
            voiceStateIcon.setImageResource(R.drawable.live_business_live_video_many_people_voice_volatility_normal2);
        } else if (state == 3) {
            voiceAnim.setVisibility(VISIBLE);
            voiceAnim.playAnimation();
            voiceStateIcon.setVisibility(GONE);
        }
    }

    /**
     * Refreshes the count through the String overload first, then may play the add-energy
     * animation. Both steps are skipped when studentState is null.
     */
    public void updateEnergy(boolean isEncourage) {
        if (studentState != null) {
            updateEnergy(studentState.getTotalEnergy());
            updateEnergyAnim(isEncourage);
        }
    }


    private void updateEnergyAnim(boolean isEncourage) {
        // Plays only when requested, when the energy container is visible, and when no add-energy
        // animation is already running. A second encourage event during playback is therefore
        // dropped and does not stack listeners.
        if (isEncourage && energyContainer != null && energyContainer.getVisibility() == VISIBLE
                && !addEnergyLottie.isAnimating()) {
            addEnergyLottie.setVisibility(VISIBLE);
            addEnergyLottie.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener removes itself at the end, so each playback adds exactly one
                    // listener and leaves none behind. The animation view is then hidden until the
                    // next play.
                    addEnergyLottie.removeAnimatorListener(this);
                    addEnergyLottie.cancelAnimation();
                    addEnergyLottie.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            addEnergyLottie.playAnimation();
        }
    }



    /**
     * Tags the effect view with this student's uid before handing it to DynamicEffectLottieManger.
     * The effect is ignored for empty or missing students and while a previous effect is still
     * animating.
     */
    public void showLottie(int lottieConstantId, boolean isFullGesture) {
        if (studentEntity != null && !studentEntity.isEmpty() && dynamicLottieView != null && !dynamicLottieView.isAnimating()) {
            dynamicLottieView.setStuId(studentEntity.getUid());
            DynamicEffectLottieManger.showDynamicLottie(getContext(), dynamicLottieView, lottieConstantId, isFullGesture);
        }
    }


    //已学习00时00分
    public void updateStudyDuration() {
        // A start time below 1 (zero or negative) is treated as not started and shows the zero
        // text. Otherwise StudyTimerUtils.getShowTime formats the text from the start time.
        if (studentEntity == null || studentEntity.isEmpty() || studyDurationBottom == null) {
            return;
        }
        long startStudy = studentEntity.getStartStudyTime();
        if (startStudy < 1) {
            studyDurationBottom.setText("已学习00时00分");
        } else {
            studyDurationBottom.setText("已学习" + StudyTimerUtils.getShowTime(startStudy));
        }
    }



    @Override
    public void updateEnergy(String count) {
    }

    @Override
    void updatePrivateCallState(boolean isInPrivateCall) {
        // INVISIBLE keeps the name's layout space while the flipper overlays it, whereas hiding
        // the flipper with GONE removes it from layout.
        if (isInPrivateCall) {
            privateCallVf.setVisibility(VISIBLE);
            studentName.setVisibility(INVISIBLE);
        } else {
            privateCallVf.setVisibility(GONE);
            studentName.setVisibility(VISIBLE);
        }
    }


    @Override
    IChildRemoveListenable getSurfaceContainer() {
        return videoContainer;
    }

    /**
     * Each show method sets the same six overlay views. Here the empty background and icon are
     * shown, and all other overlays and the bottom bar are hidden.
     */
    protected void showEmptyState() {
        emptyIcon.setVisibility(VISIBLE);
        emptyBg.setVisibility(VISIBLE);

        privateCallContainer.setVisibility(GONE);
        permissionContainer.setVisibility(GONE);
        bottomContainer.setVisibility(GONE);
        onMicStateIcon.setVisibility(GONE);
        setEmptyStateView();
    }

    protected void showNoPermissionState() {
        emptyIcon.setVisibility(GONE);
        emptyBg.setVisibility(GONE);

        privateCallContainer.setVisibility(GONE);
        permissionContainer.setVisibility(VISIBLE);
        bottomContainer.setVisibility(GONE);
        onMicStateIcon.setVisibility(GONE);

        // A fresh wrapper is installed each time this state is entered. It forwards to
        // mNoPermissionClick when set and always reports the click to the analytics auto-track
        // helper.
        permissionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNoPermissionClick != null) {
                    mNoPermissionClick.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    protected void showCloseCameraState() {
        emptyIcon.setVisibility(GONE);
        // Camera-off state keeps the bottom bar and mic badge, and replaces the black background
        // with the student's per-uid default image.
        emptyBg.setVisibility(VISIBLE);

        privateCallContainer.setVisibility(GONE);
        permissionContainer.setVisibility(GONE);
        bottomContainer.setVisibility(VISIBLE);
        invalidateOnMicState();
        setCloseCameraStateView();
    }

    /**
     * Same overlay set as camera-off, except that the mic badge is hidden while loading.
     */
    protected void showLoadingState() {
        emptyIcon.setVisibility(GONE);
        emptyBg.setVisibility(VISIBLE);

        privateCallContainer.setVisibility(GONE);
        permissionContainer.setVisibility(GONE);
        bottomContainer.setVisibility(VISIBLE);
        onMicStateIcon.setVisibility(GONE);

        setCloseCameraStateView();
    }

    protected void showRenderingState() {
        emptyIcon.setVisibility(GONE);
        // Both placeholders are hidden so the attached video surface is visible underneath.
        emptyBg.setVisibility(GONE);

        privateCallContainer.setVisibility(GONE);
        permissionContainer.setVisibility(GONE);
        bottomContainer.setVisibility(VISIBLE);
        invalidateOnMicState();

        // The surface is requested from LiveStateManager by the uid parsed through
        // Util.safeParseLong. When no surface comes back, the tile only logs the failure and keeps
        // whatever video child it had.
        SurfaceView surfaceView = LiveStateManager.get().obtainSurfaceView(Util.safeParseLong(studentEntity.getUid()));
        if (studentEntity != null) {
            StudyRoomDebugLog.logStatic("StudentView[" + this + "] 显示渲染视频的状态 uid = " + studentEntity.getUid() + " , surfaceView = " + surfaceView);
        }
        if (surfaceView != null) {
            setVideoView(surfaceView);
        } else {
            StudyRoomDebugLog.logStatic("StudentView[" + this + "] 渲染出错，返回了空的SurfaceView！uid = " + (studentEntity != null ? studentEntity.getUid() : "nullUid"));
        }
    }

    protected void showPrivateCallState() {
        emptyIcon.setVisibility(GONE);
        emptyBg.setVisibility(GONE);

        // Shows the private-call overlay with the bottom bar and mic badge. Its sizes and images
        // are computed in setPrivateCallStateView on every entry.
        privateCallContainer.setVisibility(VISIBLE);
        permissionContainer.setVisibility(GONE);
        bottomContainer.setVisibility(VISIBLE);
        invalidateOnMicState();

        setPrivateCallStateView();
    }

    protected void showWaitSeatState() {//等待空位
        // Wait-seat and on-stage share the empty-state visibility except for the bottom bar, and
        // differ only in the icon drawable set afterward.
        emptyIcon.setVisibility(VISIBLE);
        emptyBg.setVisibility(VISIBLE);

        privateCallContainer.setVisibility(GONE);
        permissionContainer.setVisibility(GONE);
        bottomContainer.setVisibility(VISIBLE);
        onMicStateIcon.setVisibility(GONE);

        setWaitSeatStateView();
    }

    protected void showOnstageState() {
        emptyIcon.setVisibility(VISIBLE);
        emptyBg.setVisibility(VISIBLE);

        privateCallContainer.setVisibility(GONE);
        permissionContainer.setVisibility(GONE);
        bottomContainer.setVisibility(VISIBLE);
        onMicStateIcon.setVisibility(GONE);

        setOnStageStateView();
    }

    protected void showHideState() {//隐藏
        // Only rootView's visibility changes here; child overlays keep whatever state they were
        // last given.
        rootView.setVisibility(INVISIBLE);
    }

    private void setCloseCameraStateView() {
        // Nothing is set for an empty or missing student, so the background keeps its previous
        // image. Otherwise StudentImageUtils chooses a default image per uid.
        if (studentEntity == null || studentEntity.isEmpty()) {
            return;
        }
        int defaultImage = StudentImageUtils.getStudentDefaultImage(studentEntity.getUid());
        if (emptyBg != null) {
            emptyBg.setImageResource(defaultImage);
        }
    }

    /**
     * Shared by the empty, wait-seat and on-stage states, which all use the same plain background
     * behind a state-specific icon.
     */
    private void setEmptyImage() {
        if (emptyBg != null) {
            emptyBg.setImageResource(R.drawable.live_business_live_video_many_people_state_bg);
        }
    }

    private void setEmptyStateView() {
        setEmptyImage();
        if (emptyIcon != null) {
            emptyIcon.setImageResource(R.drawable.live_business_live_video_many_people_state_empty);
        }
    }

    private void setWaitSeatStateView() {
        setEmptyImage();
        if (emptyIcon != null) {
            emptyIcon.setImageResource(R.drawable.live_business_live_video_many_people_state_seat);
        }
    }

    private void setOnStageStateView() {
        setEmptyImage();
        if (emptyIcon != null) {
            emptyIcon.setImageResource(R.drawable.live_business_live_video_many_people_state_onstage);
        }
    }

    private void setVideoModeViewSize() {
        // Any video mode other than 2 counts as small here. The on-stage drawable is decoded only
        // to read its pixel width, which then sizes emptyIcon for every state icon. A null decode
        // leaves the current width unchanged.
        boolean isSmallMode = LiveStateManager.get().getLiveState().getVideoMode() != 2;
        Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.live_business_live_video_many_people_state_onstage);
        if (src == null) {
            return;
        }

        int bitWidth = src.getWidth();
        if (isSmallMode) {
            // Small mode scales the width to 70 percent with truncation. For example, a 200 px
            // bitmap gives 140, and a 215 px bitmap gives 150 because 150.5 is truncated.
            bitWidth = (int) (0.7f * bitWidth);
        }
        if (emptyIcon != null) {
            // The cast assumes emptyIcon sits directly inside a ConstraintLayout in the inflated
            // layout.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) emptyIcon.getLayoutParams();
            params.width = bitWidth;
            emptyIcon.setLayoutParams(params);
        }
    }

    private void setPrivateCallStateView() {
        // Unlike setVideoModeViewSize, only video mode 1 counts as small here. Small mode hides
        // the label and shrinks the avatars, headsets and bottom margin.
        boolean isSmallMode = LiveStateManager.get().getLiveState().getVideoMode() == 1;

        int avatarSize = XesDensityUtils.dp2px(36);
        if (isSmallMode) {
            tvPrivateCall.setVisibility(GONE);
            // The compound assignment truncates back to int. At density 3, 36 dp is 108 px, and
            // 108 × 0.7 = 75.6 becomes 75.
            avatarSize *= 0.7f;
        } else {
            tvPrivateCall.setVisibility(VISIBLE);
        }
        RelativeLayout.LayoutParams studentAvatarParams = (RelativeLayout.LayoutParams) ivPrivateCallStudentAvatar.getLayoutParams();
        RelativeLayout.LayoutParams teacherAvatarParams = (RelativeLayout.LayoutParams) ivPrivateCallTeacherAvatar.getLayoutParams();
        studentAvatarParams.width = avatarSize;
        studentAvatarParams.height = avatarSize;
        teacherAvatarParams.width = avatarSize;
        teacherAvatarParams.height = avatarSize;
        ivPrivateCallStudentAvatar.setLayoutParams(studentAvatarParams);
        ivPrivateCallTeacherAvatar.setLayoutParams(teacherAvatarParams);

        RelativeLayout.LayoutParams headsetLeftParams = (RelativeLayout.LayoutParams) ivHeadsetLeft.getLayoutParams();
        RelativeLayout.LayoutParams headsetRightParams = (RelativeLayout.LayoutParams) ivHeadsetRight.getLayoutParams();
        int headsetWidth = XesDensityUtils.dp2px(12);
        int headsetHeight = XesDensityUtils.dp2px(40);
        // The headset offset follows the already-scaled avatar size. A 108 px avatar gives 43
        // (from 43.2), and a 75 px avatar gives 30.
        int top = (int) (avatarSize * 0.4);
        if (isSmallMode) {
            // At density 3, the 36 × 120 px headsets become 25 × 84 after truncation.
            headsetWidth *= 0.7f;
            headsetHeight *= 0.7f;
        }
        headsetLeftParams.width = headsetWidth;
        headsetLeftParams.height = headsetHeight;
        headsetLeftParams.topMargin = top;
        headsetRightParams.width = headsetWidth;
        headsetRightParams.height = headsetHeight;
        headsetRightParams.topMargin = top;
        ivHeadsetLeft.setLayoutParams(headsetLeftParams);
        ivHeadsetRight.setLayoutParams(headsetRightParams);

        RelativeLayout.LayoutParams privateCallAvatarParams = (RelativeLayout.LayoutParams) rlPrivateCallAvatar.getLayoutParams();
        // Small mode drops the avatar group's bottom margin to zero; otherwise it stays 20 dp
        // above the bottom.
        privateCallAvatarParams.bottomMargin = isSmallMode ? 0 : XesDensityUtils.dp2px(20);
        rlPrivateCallAvatar.setLayoutParams(privateCallAvatarParams);

        // Images are loaded after sizing so the loader works with the final view dimensions.
        setPrivateCallData();
    }

    private void setPrivateCallData() {
        if (studentEntity == null) {
            return;
        }
        String stuAvatarUrl = studentEntity.getAvatarUrl();
        // An empty student avatar URL falls back straight to the default drawable without a
        // network request.
        loadImage(stuAvatarUrl, ivPrivateCallStudentAvatar, R.drawable.ic_default_teacher_avatar);

        String teaAvatarUrl = null;
        // Any exception in this lookup chain, such as missing storage or teacher info, leaves the
        // URL null, so the teacher default image is used instead of the tile crashing.
        try {
            teaAvatarUrl = liveState.getDataStorage().getTeacherInfo().getAvatar();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadImage(teaAvatarUrl, ivPrivateCallTeacherAvatar, R.drawable.default_teacher_head_img);

        Bitmap blurBitmap = StudentImageUtils.getStudentBlurBitmap(getContext(), studentEntity.getUid());
        // When no blurred bitmap is available, the background keeps its previous image rather than
        // being cleared.
        if (blurBitmap != null) {
            ivPrivateCall.setImageBitmap(blurBitmap);
        }
    }

    private void loadImage(String url, ImageView imageView, int defaultResId) {
        // Null or empty URLs set the fallback synchronously. Real URLs load asynchronously with 16
        // dp rounded corners, and the same fallback serves as both placeholder and error image.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultResId);
        } else {
            ImageLoader.with(getContext())
                    .load(url)
                    .rectRoundCorner(XesDensityUtils.dp2px(16))
                    .error(defaultResId)
                    .placeHolder(defaultResId)
                    .into(imageView);
        }
    }
}
