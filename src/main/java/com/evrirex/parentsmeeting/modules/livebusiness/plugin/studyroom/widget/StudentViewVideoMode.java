/*
 * Student tile for the video link-mic page. Every bind refreshes the study duration. For the local
 * user in a paid room without a seat, the video state is 7 (waiting for a seat), and this check
 * comes before the permission check. Other cases cover no permission, rendering, camera off,
 * loading and private call, and the state is forwarded only when it changes. The state hooks set
 * the energy counter, the violation label and the optional bottom duration label.
 * invalidateOnMicState chooses between the on-mic icons and the non-public video marker for the
 * local user.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentState;

/**
 * 视频连麦页容器
 */
public class StudentViewVideoMode extends StudentViewBase {
    /**
     * Read once in initView, so later changes in the live state are not seen.
     */
    private boolean showEnergyEnable;//是否显示能量值

    public StudentViewVideoMode(Context context) {
        super(context);
    }

    public StudentViewVideoMode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudentViewVideoMode(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StudentViewVideoMode(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    void initView(View root) {
        super.initView(root);
        showEnergyEnable = LiveStateManager.get().getLiveState().isShowEnergyEnable();
    }

    @Override
    public void bindData(StudentEntity myStudentEntity, StudentState myStudentState, LiveState liveState) {
        super.bindData(myStudentEntity, myStudentState, liveState);
        // Study duration is refreshed on every bind, after the base bind has run.
        updateStudyDuration();
    }

    @Override
    public void invalidateVideoUI() {
        int state;
        // Missing data gives 1, but this path still goes through the equality check below instead
        // of returning at once.
        if (null == studentEntity || null == studentState || null == liveState) {
            state = 1;
        } else {
            if (studentEntity.isEmpty()) {//占位符
                state = 1;
            } else {
                if (studentEntity.isMe()) {
                    // The paid-room and no-seat check comes first. For example, a paid room with
                    // no seat and no permission gives 7, not 2.
                    if (liveState.isPaidStudyRoom() && !liveState.isHasSeat()) { //付费自习室且无座位
                        state = 7;
                    } else if (!liveState.hasPermission()) {
                        //无权限
                        state = 2;
                    } else if (!studentState.isMuteCamera()) {
                        //渲染状态
                        state = 5;
                    } else {
                        //关闭摄像头
                        state = 3;
                    }
                } else {//他人
                    // Private call (6) needs both the uid in the private-call list and the new
                    // strategy flag; otherwise an open camera gives 5 when rtc state is 3 and 4
                    // for any other value.
                    if (liveState.inPrivateCallList(studentEntity.getUid()) && liveState.isNewPrivateCallStrategy()) { //私密通话状态
                        state = 6;
                    } else if (!studentState.isMuteCamera()) {
                        if (studentState.getRtcState() == 3) {
                            state = 5; //他人已上麦且是在渲染中
                        } else {
                            state = 4;//他人上麦，但不是渲染中就是加载中
                        }
                    } else {
                        state = 3;//关闭摄像头
                    }
                }
            }
        }
        // Skips the redraw when the derived state matches the current one.
        if (state == videoState) {
            return;
        }
        videoState = state;
        updateVideoState(videoState);
    }

    @Override
    public void updateEnergy(String energy) {
        // Only the text changes; the state hooks decide visibility.
        energyCount.setText(energy);
    }

    @Override
    protected void showRenderingState() {
        super.showRenderingState();
        /*能量值*/
        energyContainer.setVisibility(showEnergyEnable ? View.VISIBLE : View.GONE);
        /* 违规标签 */
        boolean showBlockState = liveState.isIllegalBlocked() && studentEntity.isMe(); //是否显示违规信息
        // The violation label shows only on the local user's tile when the live state marks it
        // blocked.
        blockState.setVisibility(showBlockState ? View.VISIBLE : View.GONE);
        /* 学习时长 */
        if (null != studyDurationBottom) {
            // The bottom label may be absent, hence the null check. Its visibility depends only on
            // the show-duration flag, not on the paid-room flag.
            studyDurationBottom.setVisibility(liveState.isShowStudyDuration() ? VISIBLE : GONE);
        }
    }

    @Override
    protected void showNoPermissionState() {
        // Without permission, the violation label is hidden regardless of the blocked flag.
        super.showNoPermissionState();
        /* 能量值 */
        energyContainer.setVisibility(showEnergyEnable ? View.VISIBLE : View.GONE);
        /* 违规标签 */
        blockState.setVisibility(View.GONE);
        /* 学习时长 */
        if (null != studyDurationBottom) {
            studyDurationBottom.setVisibility(liveState.isShowStudyDuration() ? VISIBLE : GONE);
        }
    }

    @Override
    protected void showLoadingState() {
        super.showLoadingState();
        /* 能量值*/
        energyContainer.setVisibility(showEnergyEnable ? View.VISIBLE : View.GONE);
        /* 违规标签 */
        boolean showBlockState = liveState.isIllegalBlocked() && studentEntity.isMe(); //是否显示违规信息
        // Loading follows the same overlay rules as rendering.
        blockState.setVisibility(showBlockState ? View.VISIBLE : View.GONE);
        /* 学习时长 */
        if (null != studyDurationBottom) {
            studyDurationBottom.setVisibility(liveState.isShowStudyDuration() ? VISIBLE : GONE);
        }
    }

    @Override
    protected void showCloseCameraState() {
        super.showCloseCameraState();
        /* 能量值*/
        energyContainer.setVisibility(showEnergyEnable ? View.VISIBLE : View.GONE);
        /* 违规标签 */
        boolean showBlockState = liveState.isIllegalBlocked() && studentEntity.isMe(); //是否显示违规信息

        // The camera-off state follows the same overlay rules as rendering.
        blockState.setVisibility(showBlockState ? View.VISIBLE : View.GONE);
        /* 学习时长 */
        if (null != studyDurationBottom) {
            studyDurationBottom.setVisibility(liveState.isShowStudyDuration() ? VISIBLE : GONE);
        }
    }

    @Override
    protected void showOnstageState() {
        super.showOnstageState();
        /* 能量值*/
        energyContainer.setVisibility(showEnergyEnable ? View.VISIBLE : View.GONE);
        /* 违规标签 */
        boolean showBlockState = liveState.isIllegalBlocked() && studentEntity.isMe(); //是否显示违规信息
        // The onstage state does not touch the bottom duration label, so it keeps its previous
        // visibility.
        blockState.setVisibility(showBlockState ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void showPrivateCallState() {
        super.showPrivateCallState();
        /* 能量值*/
        energyContainer.setVisibility(showEnergyEnable ? View.VISIBLE : View.GONE);
        /* 违规标签 */
        boolean showBlockState = liveState.isIllegalBlocked() && studentEntity.isMe(); //是否显示违规信息
        // The private-call state follows the same overlay rules as rendering.
        blockState.setVisibility(showBlockState ? View.VISIBLE : View.GONE);
        /* 学习时长 */
        if (null != studyDurationBottom) {
            studyDurationBottom.setVisibility(liveState.isShowStudyDuration() ? VISIBLE : GONE);
        }
    }

    @Override
    protected void showEmptyState() {
        super.showEmptyState();
        // The empty state hides the energy counter, the violation label and the bottom duration
        // label.
        energyContainer.setVisibility(View.GONE);
        blockState.setVisibility(View.GONE);
        if (null != studyDurationBottom) {
            studyDurationBottom.setVisibility(GONE);
        }
    }

    @Override
    protected void showWaitSeatState() {
        super.showWaitSeatState();
        // The energy counter is hidden while waiting for a seat, even when enabled. The violation
        // label still follows the blocked rule, and the duration label is hidden.
        energyContainer.setVisibility(View.GONE);
        /* 违规标签 */
        boolean showBlockState = liveState.isIllegalBlocked() && studentEntity.isMe(); //是否显示违规信息
        blockState.setVisibility(showBlockState ? View.VISIBLE : View.GONE);
        /* 学习时长 */
        if (null != studyDurationBottom) {
            studyDurationBottom.setVisibility(GONE);
        }
    }

    @Override
    public void invalidateOnMicState() {
        // studentEntity and liveState are dereferenced without null checks, so this method needs
        // bound data.
        if (studentEntity.isMe()) {
            onMicStateIcon.setVisibility(View.VISIBLE);
            //如果上麦
            if (liveState.isInLinkList()) {
                ivVideoNonPublic.setVisibility(GONE);
                onMicStateIcon.setImageResource(R.drawable.livebusiness_video_many_people_onmic);
            } else if (liveState.getClassLiveType() == 4) {//视频互动模式
                ivVideoNonPublic.setVisibility(View.VISIBLE);
                onMicStateIcon.setVisibility(View.GONE);
            } else {
                onMicStateIcon.setImageResource(R.drawable.livebusiness_video_many_people_offmic);
            }
        } else {
            // Tiles for other students hide both the icon and the marker.
            onMicStateIcon.setVisibility(GONE);
            ivVideoNonPublic.setVisibility(GONE);
        }

    }
}
