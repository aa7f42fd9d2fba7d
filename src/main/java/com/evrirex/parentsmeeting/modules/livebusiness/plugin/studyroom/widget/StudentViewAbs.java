/*
 * Base cell for one student in the study room. It inflates a subclass layout into itself and hosts
 * the video view in a subclass-supplied surface container. It turns the bound StudentEntity,
 * StudentState and LiveState into video, mic and private-call states, which subclasses render.
 * bindData stores the three objects, clears the cached states and refreshes everything; each
 * invalidate method can also be called alone when only one part changes. The last video state is
 * cached so repeated refreshes skip updateVideoState, and the cache is cleared whenever the
 * surface container loses a child.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentState;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class StudentViewAbs extends FrameLayout implements IChildRemoveListenable.ChildRemovedListener {

    protected StudentEntity studentEntity;

    protected StudentState studentState;

    protected LiveState liveState;

    /**
     * Last state sent to updateVideoState. The value 0 matches no VIDEO_STATE constant, so after a
     * reset the next invalidateVideoUI always pushes.
     */
    protected int videoState;

    /**
     * Recorded by invalidateAudioUI but not used to skip mic updates.
     */
    protected int micState;

    protected View rootView;

    /**
     * Applied to a SurfaceView inside setVideoView, so a change affects only video views attached
     * afterwards.
     */
    protected boolean zOrderMediaOverlay;

    public StudentViewAbs(Context context) {
        super(context);
        init();
    }

    public StudentViewAbs(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StudentViewAbs(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public StudentViewAbs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs from the constructor, so getLayoutRes, initView and getSurfaceContainer execute before
     * any subclass field initializers and must not rely on them. getSurfaceContainer must return a
     * non-null container once initView has run.
     */
    private void init() {
        this.rootView = LayoutInflater.from(getContext()).inflate(getLayoutRes(), StudentViewAbs.this, true);
        initView(rootView);
        getSurfaceContainer().setOnChildRemovedListener(StudentViewAbs.this);
    }

    abstract int getLayoutRes();

    abstract void initView(View rootView);

    /**
     * Resetting before invalidate forces the video state to be pushed for the new student, even
     * when it equals the previous student's state.
     */
    public void bindData(StudentEntity studentEntity, StudentState studentState, LiveState liveState) {
        this.studentEntity = studentEntity;
        this.studentState = studentState;
        this.liveState = liveState;
        resetStudentView();
        invalidate();
    }

    public void resetStudentView() {
        this.videoState = 0;
        this.micState = 0;
    }

    /**
     * Puts videoView at index 0 of the surface container so that it fills the container; returns
     * early if it is already there. Otherwise it drops a SurfaceView at index 0, detaches
     * videoView from any other parent (a view can have only one), and applies the z-order flag. A
     * non-SurfaceView at index 0 is kept and shifts to index 1.
     */
    public void setVideoView(View videoView) {
        if (videoView == null) {
            return;
        }
        IChildRemoveListenable childRemoveListenable = getSurfaceContainer();
        if (!(childRemoveListenable instanceof ViewGroup)) {
            throw new IllegalStateException("getSurfaceContainer() should return a ViewGroup");
        }
        ViewGroup surfaceContainer = (ViewGroup) childRemoveListenable;
        if (surfaceContainer.getChildAt(0) == videoView) {
            return;
        }
        if (surfaceContainer.getChildCount() > 0) {
            View v = surfaceContainer.getChildAt(0);
            if (v instanceof SurfaceView) {
                surfaceContainer.removeView(v);
            }
        }
        //原始的父容器不同
        if (videoView.getParent() != null && videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        if (videoView instanceof SurfaceView) {
            ((SurfaceView) videoView).setZOrderMediaOverlay(zOrderMediaOverlay);
        }
        surfaceContainer.addView(videoView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    abstract IChildRemoveListenable getSurfaceContainer();

    @Override
    public void invalidate() {
        invalidateVideoUI();
        invalidateAudioUI();
        invalidatePrivateCallUI();
        invalidStudentName();
    }

    abstract void invalidStudentName();

    /**
     * Computes the state and calls updateVideoState only when it differs from the cached one.
     * Missing data or an empty entity gives EMPTY. For the local student: no permission gives
     * NO_PERMISSION, camera on gives RENDERING, otherwise CLOSE_CAMERA. For others: being listed
     * in a private call under the new strategy gives PRIVATE_CALL; camera on gives RENDERING when
     * the RTC state is 3 and LOADING otherwise; a muted camera gives CLOSE_CAMERA.
     */
    public void invalidateVideoUI() {
        int videoState = VIDEO_STATE_EMPTY;
        if (studentEntity == null || studentState == null || liveState == null || studentEntity.isEmpty()) {
            if (VIDEO_STATE_EMPTY == this.videoState) {
                return;
            }
            this.videoState = VIDEO_STATE_EMPTY;
            updateVideoState(videoState);
            return;
        }

        if (studentEntity.isMe()) {
            if (!liveState.hasPermission()) {
                videoState = VIDEO_STATE_NO_PERMISSION;
            } else if (!studentState.isMuteCamera()) {
                videoState = VIDEO_STATE_RENDERING;
            } else {
                videoState = VIDEO_STATE_CLOSE_CAMERA;
            }
        } else {
            if (liveState.inPrivateCallList(studentEntity.getUid()) && liveState.isNewPrivateCallStrategy()) {
                videoState = VIDEO_STATE_PRIVATE_CALL;
            } else if (!studentState.isMuteCamera()) {
                if (studentState.getRtcState() == 3) {
                    videoState = VIDEO_STATE_RENDERING;
                } else {
                    videoState = VIDEO_STATE_LOADING;
                }
            } else {
                videoState = VIDEO_STATE_CLOSE_CAMERA;
            }
        }


        if (videoState == this.videoState) {
            return;
        }
        this.videoState = videoState;

        updateVideoState(videoState);
    }

    abstract void updateVideoState(int videoState);

    /**
     * Unlike video, the mic state is pushed on every call. A volume below 30 counts as enabled and
     * 30 or more as speaking, so 29 gives ENABLE and 30 gives SPEAKING. The local student also
     * needs isCanSpeak and an unmuted mic, otherwise DISABLE; others are DISABLE only when muted.
     * Missing data leaves the view unchanged.
     */
    public void invalidateAudioUI() {
        if (studentEntity == null || studentState == null || liveState == null) {
            return;
        }
        int micState = MIC_STATE_DISABLE;
        if (studentEntity.isMe()) {
            if (liveState.isCanSpeak() && !studentState.isMuteMic()) {
                if (studentState.getCurrentVolume() < 30) {
                    micState = MIC_STATE_ENABLE;
                } else {
                    micState = MIC_STATE_SPEAKING;
                }
            } else {
                micState = MIC_STATE_DISABLE;
            }
        } else {
            if (studentState.isMuteMic()) {
                micState = MIC_STATE_DISABLE;
            } else {
                if (studentState.getCurrentVolume() < 30) {
                    micState = MIC_STATE_ENABLE;
                } else {
                    micState = MIC_STATE_SPEAKING;
                }
            }
        }
        this.micState = micState;
        updateMicState(micState);
    }

    abstract void updateMicState(int micState);

    abstract void updateEnergy(String energyCount);

    /**
     * The local student shows the private-call mark whenever listed. Others show it only under the
     * old strategy, because under the new one invalidateVideoUI shows PRIVATE_CALL through the
     * video state instead. Missing data leaves the view unchanged.
     */
    public void invalidatePrivateCallUI() {
        if (studentEntity == null || studentState == null || liveState == null) {
            return;
        }
        boolean isInPrivateCall;
        if (studentEntity.isMe()) {
            isInPrivateCall = liveState.inPrivateCallList(studentEntity.getUid());
        } else {
            isInPrivateCall = !liveState.isNewPrivateCallStrategy() && liveState.inPrivateCallList(studentEntity.getUid());
        }
        updatePrivateCallState(isInPrivateCall);
    }

    abstract void updatePrivateCallState(boolean isInCall);

    @Override
    public void onChildRemoved(View child) {
        this.videoState = 0;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoState {

    }

    public static final int VIDEO_STATE_EMPTY = 1;
    public static final int VIDEO_STATE_NO_PERMISSION = 2;
    public static final int VIDEO_STATE_CLOSE_CAMERA = 3;
    public static final int VIDEO_STATE_LOADING = 4;
    public static final int VIDEO_STATE_RENDERING = 5;
    public static final int VIDEO_STATE_PRIVATE_CALL = 6;
    public static final int VIDEO_STATE_WAIT_SEAT = 7;
    public static final int VIDEO_STATE_ONSTAGE = 8;
    public static final int VIDEO_STATE_HIDE = 9;

    @Retention(RetentionPolicy.SOURCE)
    public @interface MicState {

    }

    public static final int MIC_STATE_ENABLE = 1;

    public static final int MIC_STATE_DISABLE = 2;

    public static final int MIC_STATE_SPEAKING = 3;

    /**
     * Takes effect on the next setVideoView with a different SurfaceView. It does not reach a view
     * that is already attached, because setVideoView returns early for that view.
     */
    public void setZOrderMediaOverlay(boolean zOrderMediaOverlay) {
        this.zOrderMediaOverlay = zOrderMediaOverlay;
    }
}
