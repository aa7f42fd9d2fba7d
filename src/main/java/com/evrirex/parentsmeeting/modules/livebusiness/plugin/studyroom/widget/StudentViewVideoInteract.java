/*
 * Student tile for the pure video-interaction mode. It derives a video state (placeholder, no
 * permission, camera off, loading, rendering, private call or onstage) and a mic state from the
 * bound student entity, student state and live state, then hands each one to the base update
 * method. Each state hook then sets the energy counter, the violation label and the top
 * study-duration label. The energy switch is cached at init, while the violation and
 * study-duration flags are re-read from the live state every time a hook runs. The medal icon and
 * the study timer text are refreshed from the entity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.MedalTransformUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.StudyTimerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ViewCornerUtil;

/**
 * 纯视频互动模式
 */
public class StudentViewVideoInteract extends StudentViewBase {

    /**
     * Read once in initView from the live state, so later changes are not seen.
     */
    private boolean showEnergyEnable;

    public StudentViewVideoInteract(Context context) {
        super(context);
    }

    public StudentViewVideoInteract(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudentViewVideoInteract(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StudentViewVideoInteract(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    void initView(View root) {
        super.initView(root);
        // Clips the tile's corners to an 8 dp radius.
        ViewCornerUtil.clipViewCornerByDp(root, 8);
        showEnergyEnable = LiveStateManager.get().getLiveState().isShowEnergyEnable();
    }

    @Override
    public void invalidateMedal() {
        // Without an entity, the medal icon keeps whatever it showed before.
        if (null == studentEntity) {
            return;
        }
        if (MedalTransformUtils.isHasMedalIcon(studentEntity.getMedalType())) {
            medalIcon.setVisibility(View.VISIBLE);
            boolean isMe = studentEntity.isMe();
            // The icon resource depends on both the medal type and whether this tile belongs to
            // the local user.
            medalIcon.setImageResource(MedalTransformUtils.transformLocationRes(studentEntity.getMedalType(), isMe));
        } else {
            medalIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void invalidateVideoUI() {
        int state;
        // Missing data gives state 1, and the early return skips the redraw when the tile is
        // already in that state.
        if (null == studentEntity || null == studentState || null == liveState) {
            if (1 == videoState) {
                return;
            }
            videoState = 1;
            updateVideoState(videoState);
            return;
        } else {
            if (studentEntity.isEmpty()) { //占位符
                state = 1;
            } else {
                // For the local user, permission is checked first, then onstage status beats the
                // camera state. For example, with permission, onstage and the camera muted, the
                // result is 8.
                if (studentEntity.isMe()) {  //自己
                    if (!liveState.hasPermission()) { //无权限
                        state = 2;
                    } else if (!studentEntity.isOnstage()) {
                        if (studentState.isMuteCamera()) {
                            //摄像头关闭状态
                            state = 3;
                        } else { //有权限摄像头未关闭
                            state = 5;
                        }
                    } else {
                        //自己上麦状态
                        state = 8;
                    }
                } else { //他人
                    // For other students, private call (6) applies only when the uid is in the
                    // private-call list and the new strategy flag is set. Being onstage (8) beats
                    // the camera checks. For example, off stage with the camera on and rtc state 2
                    // gives 4.
                    if (liveState.inPrivateCallList(studentEntity.getUid())
                            && liveState.isNewPrivateCallStrategy()) { //当前处于私密通话中
                        state = 6;//私密通话状态
                    } else if (!studentEntity.isOnstage()) {
                        if (studentState.isMuteCamera()) { //未开启摄像头
                            state = 3;
                        } else if (studentState.getRtcState() == 3) { //远端已渲染
                            state = 5;
                        } else { //学生加载中（没有渲染），默认显示加载中状态
                            state = 4;
                        }
                    } else {
                        //他人上麦状态
                        state = 8;
                    }
                }
            }
        }
        // There is no equality check on this path, so updateVideoState runs on every call even
        // when the state has not changed.
        videoState = state;
        updateVideoState(videoState);
    }

    @Override
    public void invalidateAudioUI() {
        int state;
        if (null == studentEntity || null == studentState || null == liveState) {
            return;
        } else {
            // For the local user in a private call, mute and volume alone decide the state.
            // Otherwise the user must also be allowed to speak; for example, not allowed to speak
            // with the mic open at volume 50 gives 2.
            if (studentEntity.isMe()) { //自己
                boolean canSpeak = liveState.isCanSpeak();
                boolean isCloseMic = studentState.isMuteMic();
                if (liveState.isMeInPrivateCall()) {
                    state = isCloseMic ? 2 : (studentState.getCurrentVolume() >= 30 ? 3 : 1);
                } else {
                    if (canSpeak && !isCloseMic) { //可发言且麦克风打开
                        state = studentState.getCurrentVolume() >= 30 ? 3 : 1;
                    } else {
                        state = 2;
                    }
                }
            } else { //他人
                // Other students: an open mic at volume 30 or more gives 3, below 30 gives 1, and
                // a muted mic gives 2.
                if (!studentState.isMuteMic()) { //未关闭麦克风
                    if (studentState.getCurrentVolume() >= 30) { //有声波
                        state = 3;
                    } else {
                        state = 1;
                    }
                } else {
                    //关闭麦克风状态
                    state = 2;
                }
            }
        }
        // Pushed on every call, even when unchanged.
        micState = state;
        //更新Mic状态
        updateMicState(micState);
    }

    @Override
    public void updateEnergy(String energy) {
        // Only the text changes; the state hooks decide whether the counter is visible.
        energyCount.setText(energy);
    }

    @Override
    public void updateStudyDuration() {
        if (null == studentEntity) {
            // Without an entity, the duration label is left as it was.
            return;
        }
        long studyTimestamp = studentEntity.getStartStudyTime();
        // A start time below 1 (zero or negative) is treated as not started and shows fixed zero
        // text; any other value is formatted by StudyTimerUtils.
        if (studyTimestamp < 1) {
            studyDurationTop.setText("00时00分");
        } else {
            studyDurationTop.setText(StudyTimerUtils.getShowTime(studyTimestamp));
        }

    }

    @Override
    protected void showRenderingState() {
        // These hooks read liveState directly, and most of them read studentEntity too, so both
        // must be bound before a state is shown.
        super.showRenderingState();
        /* 能量值显隐 */
        energyContainer.setVisibility(showEnergyEnable ? View.VISIBLE : View.GONE);
        /* 违规标签 */
        boolean showBlockState = liveState.isIllegalBlocked() && studentEntity.isMe(); //是否显示违规信息
        // The violation label appears only on the local user's own tile when the live state marks
        // it blocked. The top duration label needs both the show-duration flag and the paid-room
        // flag.
        blockState.setVisibility(showBlockState ? View.VISIBLE : View.GONE);
        /* 学习时长显隐 */
        studyDurationTop.setVisibility(liveState.isShowStudyDuration() && liveState.isPaidStudyRoom() ? VISIBLE : GONE);
    }

    @Override
    protected void showNoPermissionState() {
        // In the no-permission state the violation label is always hidden, even for a blocked
        // local user.
        super.showNoPermissionState();
        /* 能量值*/
        energyContainer.setVisibility(showEnergyEnable ? View.VISIBLE : View.GONE);
        /* 违规标签 */
        blockState.setVisibility(View.GONE);
        /* 学习时长 */
        studyDurationTop.setVisibility(liveState.isShowStudyDuration() && liveState.isPaidStudyRoom() ? VISIBLE : GONE);
    }

    @Override
    protected void showLoadingState() {
        // Loading uses the same energy, violation and duration rules as rendering.
        super.showLoadingState();
        /* 能量值*/
        energyContainer.setVisibility(showEnergyEnable ? View.VISIBLE : View.GONE);
        /* 违规标签 */
        boolean showBlockState = liveState.isIllegalBlocked() && studentEntity.isMe(); //是否显示违规信息
        blockState.setVisibility(showBlockState ? View.VISIBLE : View.GONE);
        /* 学习时长 */
        studyDurationTop.setVisibility(liveState.isShowStudyDuration() && liveState.isPaidStudyRoom() ? VISIBLE : GONE);
    }

    @Override
    protected void showCloseCameraState() {
        // The camera-off state keeps the same overlay rules as rendering.
        super.showCloseCameraState();
        /*能量值*/
        energyContainer.setVisibility(showEnergyEnable ? View.VISIBLE : View.GONE);
        /* 违规标签 */
        boolean showBlockState = liveState.isIllegalBlocked() && studentEntity.isMe(); //是否显示违规信息
        blockState.setVisibility(showBlockState ? View.VISIBLE : View.GONE);
        /* 学习时长 */
        studyDurationTop.setVisibility(liveState.isShowStudyDuration() && liveState.isPaidStudyRoom() ? VISIBLE : GONE);
    }

    @Override
    protected void showOnstageState() {
        // The onstage state keeps the same overlay rules as rendering.
        super.showOnstageState();
        /*能量值*/
        energyContainer.setVisibility(showEnergyEnable ? View.VISIBLE : View.GONE);
        /* 违规标签 */
        boolean showBlockState = liveState.isIllegalBlocked() && studentEntity.isMe(); //是否显示违规信息
        blockState.setVisibility(showBlockState ? View.VISIBLE : View.GONE);
        /* 学习时长 */
        studyDurationTop.setVisibility(liveState.isShowStudyDuration() && liveState.isPaidStudyRoom() ? VISIBLE : GONE);
    }

    @Override
    protected void showPrivateCallState() {
        // The private-call state keeps the same overlay rules as rendering.
        super.showPrivateCallState();
        //能量值
        energyContainer.setVisibility(showEnergyEnable ? View.VISIBLE : View.GONE);
        //违规标签
        boolean showBlockState = liveState.isIllegalBlocked() && studentEntity.isMe(); //是否显示违规信息
        blockState.setVisibility(showBlockState ? View.VISIBLE : View.GONE);
        //学习时长
        studyDurationTop.setVisibility(liveState.isShowStudyDuration() && liveState.isPaidStudyRoom() ? VISIBLE : GONE);
    }

    @Override
    protected void showEmptyState() {
        super.showEmptyState();
        // The empty state hides all three overlays, whatever the flags say.
        energyContainer.setVisibility(View.GONE);
        studyDurationTop.setVisibility(View.GONE);
        blockState.setVisibility(View.GONE);
    }
}
