/*
 * Student tile for the onstage row of the video link-mic page. It inflates its own layout, keeps
 * the on-mic icon hidden, and shows the energy counter once a value is pushed. invalidate()
 * refreshes video, audio, private-call, name and on-mic state, then pushes the round energy from
 * the bound student state. The video state is derived from the bound entity, student state and
 * live state, and it is forwarded to updateVideoState only when it changes. The camera-off,
 * loading and rendering states also force the root view visible.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ViewCornerUtil;

/**
 * 视频连麦页连麦学生容器
 */
public class StudentViewOnstage extends StudentViewBase {

    /**
     * Bound in initView, so it is null until the view has been initialised.
     */
    private LottieAnimationView energyLottie;

    public StudentViewOnstage(Context context) {
        super(context);
    }

    public StudentViewOnstage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudentViewOnstage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StudentViewOnstage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    void initView(View root) {
        super.initView(root);
        energyLottie = root.findViewById(R.id.student_view_energy_anim);
        // Shifts the animation 14 dp to the left, converted to pixels by the density helper.
        energyLottie.setTranslationX(-XesDensityUtils.dp2px(14));
        ViewCornerUtil.clipViewCornerByDp(root, 4);
        // The counter starts hidden and stays hidden until updateEnergy(String) makes it visible.
        energyContainer.setVisibility(View.GONE);
        ImageView ivEnergyIcon = findViewById(R.id.student_view_energy_icon);
        // Replaces the shared energy icon with the onstage-specific drawable.
        ivEnergyIcon.setImageResource(R.drawable.livebusiness_video_many_people_energy_onstage_bg);
    }

    @Override
    int getLayoutRes() {
        return R.layout.livebusiness_item_layout_student_view_onstage;
    }

    @Override
    public void invalidate() {
        invalidateVideoUI();
        invalidateAudioUI();
        invalidatePrivateCallUI();
        invalidStudentName();
        invalidateOnMicState();
        // Round energy is pushed only when a student state is bound; otherwise the counter keeps
        // its current text and visibility.
        if (null != studentState) {
            updateEnergy(studentState.getRoundEnergy());
        }
    }

    @Override
    public void invalidateVideoUI() {
        int state;
        // If any of the three bound objects is missing, the tile falls back to state 9, the
        // placeholder. If it is already in state 9, it returns early, so repeated calls do no
        // work.
        if (null == studentEntity || null == studentState || null == liveState) {
            if (9 == videoState) {
                return;
            }
            videoState = 9;
            updateVideoState(videoState);
            return;
        }
        if (studentEntity.isEmpty()) {//占位符
            state = 9;
        } else {
            // For the local user, permission is checked before the camera, so a user without
            // permission gets state 2 even with the camera on.
            if (studentEntity.isMe()) {
                if (!liveState.hasPermission()) {
                    //没有音视频权限
                    state = 2;
                } else if (!studentState.isMuteCamera()) {
                    //渲染状态
                    state = 5;
                } else {
                    //关闭摄像头
                    state = 3;
                }
            } else {//他人
                if (!studentState.isMuteCamera()) {
                    // For other students, an unmuted camera counts as rendering only when the rtc
                    // state is 3. Any other rtc value gives loading (4); for example, camera on
                    // with rtc state 1 gives 4.
                    if (studentState.getRtcState() == 3) {
                        state = 5;//他人已上麦且是在渲染中
                    } else {
                        state = 4;//他人上麦，但不是渲染中就是加载中
                    }
                } else {
                    state = 3;//关闭摄像头
                }
            }
        }
        // Skips the redraw when the derived state equals the current one.
        if (state == videoState) {
            return;
        }
        videoState = state;
        updateVideoState(videoState);
    }

    @Override
    protected void showCloseCameraState() {
        super.showCloseCameraState();
        // After the base handling, this state and the loading and rendering states set the root
        // view visible, whatever the base method did to it.
        rootView.setVisibility(View.VISIBLE);
    }


    @Override
    protected void showLoadingState() {
        super.showLoadingState();
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showRenderingState() {
        super.showRenderingState();
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateEnergy(boolean showAnim) {
        // The showAnim flag has no effect here: the round energy is re-read from the student state
        // and written without animation.
        if (null != studentState) {
            updateEnergy(studentState.getRoundEnergy());
        }
    }

    @Override
    public void updateEnergy(String energy) {
        super.updateEnergy(energy);
        Util.safeParseInt(energy);
        // The counter is made visible after the base update, and the raw string is written as is.
        energyContainer.setVisibility(View.VISIBLE);
        energyCount.setText(energy);

    }

    @Override
    public void invalidateOnMicState() {
        // This tile always hides the on-mic icon, whatever the live state holds.
        onMicStateIcon.setVisibility(View.GONE);
    }

    /**
     * 播放能量动画，结束后更新能量值
     */
    private void realUpdateEnergy(final String energy) {
        energyContainer.setVisibility(VISIBLE);
        energyLottie.setVisibility(VISIBLE);
        // The new count is written only in onAnimationEnd, after the animation view is hidden
        // again, so a cancelled animation leaves the old number on screen.
        energyLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                energyLottie.setVisibility(GONE);
                energyCount.setText(energy);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        energyLottie.playAnimation();
    }

    public void setEnergyVisible(boolean show) {
    }
}
