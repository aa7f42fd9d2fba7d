/*
 * Student tile for the private-call page. The video state depends only on camera mute: 5 when the
 * camera is on, 3 when it is off, and 1 when bound data is missing. The audio state follows mic
 * mute and volume. The energy switch is read once at init and is applied, together with the live
 * state's study-duration switch, when the rendering or camera-off state is shown. updateEnergy
 * only writes the text.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;

/**
 * 视频连麦页-私密通话页面学生容器
 */
public class StudentViewPrivateCall extends StudentViewBase {

    /**
     * Read once in initView, so later changes to the live state's setting do not reach this tile.
     */
    private boolean showEnergyEnable; //是否显示能量值

    public StudentViewPrivateCall(Context context) {
        super(context);
    }

    public StudentViewPrivateCall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudentViewPrivateCall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StudentViewPrivateCall(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    void initView(View root) {
        super.initView(root);
        // The live state returned by the manager is dereferenced directly, so it must exist when
        // the view is initialised.
        showEnergyEnable = LiveStateManager.get().getLiveState().isShowEnergyEnable();
    }

    @Override
    public void invalidateVideoUI() {
        int state;
        // Missing data gives state 1, and the early return avoids redrawing when the tile is
        // already in that state.
        if (null == studentEntity || null == studentState || null == liveState) {
            if (1 == videoState) {
                return;
            }
            videoState = 1;
            updateVideoState(videoState);
            return;
        }

        // Only the camera mute flag matters here; there is no placeholder, local-user or rtc
        // check.
        if (!studentState.isMuteCamera()) {
            //渲染状态
            state = 5;
        } else {
            //关闭摄像头
            state = 3;
        }
        // Skips the redraw when the state is unchanged.
        if (state == videoState) {
            return;
        }
        videoState = state;
        updateVideoState(videoState);
    }

    @Override
    public void invalidateAudioUI() {
        int state;
        if (null == studentEntity || null == studentState || null == liveState) {
            // With missing data, the mic state is left untouched, so the previous icon stays.
            return;
        }
        if (!studentState.isMuteMic()) {
            // An unmuted mic with volume 30 or more gives 3, and below 30 gives 1. A muted mic
            // gives 2 at any volume; for example, unmuted at volume 45 gives 3.
            if (studentState.getCurrentVolume() >= 30) {
                state = 3;
            } else {
                state = 1;
            }
        } else {
            state = 2;
        }
        // Unlike the video path, there is no equality check, so updateMicState runs on every call.
        micState = state;
        updateMicState(micState);
    }

    @Override
    protected void showRenderingState() {
        super.showRenderingState();
        energyContainer.setVisibility(showEnergyEnable ? View.VISIBLE : View.GONE);
        // The bottom duration label is null-checked and shown only when the live state's
        // study-duration flag is set.
        if (null != studyDurationBottom) {
            studyDurationBottom.setVisibility(liveState.isShowStudyDuration() ? VISIBLE : GONE);
        }
    }

    @Override
    protected void showCloseCameraState() {
        super.showCloseCameraState();
        energyContainer.setVisibility(showEnergyEnable ? View.VISIBLE : View.GONE);
        if (null != studyDurationBottom) {
            studyDurationBottom.setVisibility(liveState.isShowStudyDuration() ? VISIBLE : GONE);
        }
    }

    @Override
    public void updateEnergy(String energy) {
        // Only the text changes; visibility is left to the state hooks.
        energyCount.setText(energy);
    }
}
