/*
 * Runs a pupil's own speaking turn in playback mode: the local student's tile shows a front-camera
 * preview, and the microphone is simulated through a local status object rather than a live call.
 * The constructor's order matters: the status object, then the preview view, then the click
 * handlers that read both. checkPermission leads to startPreview, which binds the camera provider
 * loaded earlier in the background. onResultAnimationEnd unbinds the camera and hands control back
 * to the action callback. onDestroy releases the camera and the sound pool.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.pager;

import android.app.Activity;
import android.view.View;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll.Group1v1Action;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.log.Group1V1LogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.PermissionChecker;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LivePreviewView;

import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public class Group1v1Speech1v6BackNewPager extends Group1v1SpeechBasePager {
    /**
     * Stays null until the background provider lookup succeeds; onDestroy sets it back to null.
     */
    private ProcessCameraProvider processCameraProvider;
    /**
     * Set in bindPreview together with the provider, so whenever the provider is non-null this
     * selector is set as well.
     */
    private CameraSelector cameraSelector;
    private PreviewView mPreviewView;
    private GroupClassUserRtcStatus myRtcStatus;

    public Group1v1Speech1v6BackNewPager(ILiveRoomProvider iLiveRoomProvider,
                                         BaseLivePluginDriver baseLivePluginDriver, boolean is1v6Class,
                                         Group1v1Action group1v1Action, boolean isPlayBack) {
        super(iLiveRoomProvider, baseLivePluginDriver, is1v6Class, group1v1Action,
                R.layout.page_group1v6_1v1_speech, isPlayBack);
        // initVideoView must run first because it creates myRtcStatus, which the listeners set in
        // initData read.
        initVideoView();
        // Creates mPreviewView, which the student-tile click handler needs for its video label.
        initCameraView();
        layoutView();
        initData();
        initListener();
    }

    @Override
    public void initData() {
        pStudentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the student tile toggles the control panel; labels and button visibility
                // are refreshed only when the panel opens.
                if (videoAudioOpenClose.getVisibility() == View.VISIBLE) {
                    Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Speech1v6BackNewPager>>>onClick," +
                            "隐藏操作面板");
                    videoAudioOpenClose.setVisibility(View.GONE);
                } else {
                    Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Speech1v6BackNewPager>>>onClick," +
                            "显示操作面板");
                    videoAudioOpenClose.setVisibility(View.VISIBLE);
                    // Video is treated as on exactly when the preview view is visible, so the
                    // label offers "close video" then and "open video" otherwise.
                    tvVideo.setText(mPreviewView.getVisibility() == View.VISIBLE ? "关闭视频" : "打开视频");
                    Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Speech1v6BackNewPager>>>显示" +
                            (mPreviewView.getVisibility() == View.VISIBLE ? "关闭视频" : "打开视频"));
                    boolean isOpenAudio = myRtcStatus.getUserAudioState() != 0;
                    tvAudio.setText(isOpenAudio ?
                            "关闭麦克风" : "打开麦克风");
                    Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Speech1v6BackNewPager>>>显示" +
                            (isOpenAudio ? "关闭麦克风" : "打开麦克风"));
                    // A button is hidden when its permission check (201 for video, 202 for audio)
                    // fails, so an action cannot be offered without permission.
                    boolean hasCamera = XesPermission.checkPermissionHave(mContext, 201);
                    Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Speech1v6BackNewPager>>>hasCamera=" +
                            hasCamera);
                    if (hasCamera) {
                        tvVideo.setVisibility(View.VISIBLE);
                    } else {
                        tvVideo.setVisibility(View.GONE);
                    }
                    boolean hasMic = XesPermission.checkPermissionHave(mContext, 202);
                    Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Speech1v6BackNewPager>>>hasMic=" +
                            hasMic);
                    if (hasMic) {
                        tvAudio.setVisibility(View.VISIBLE);
                    } else {
                        tvAudio.setVisibility(View.GONE);
                    }
                }
                // Reports the click to the analytics helper after the handler has done its own
                // work.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoAudioOpenClose.setVisibility(View.GONE);
                // The key is scoped per student, interaction and control. With stuId 123 and
                // interaction abc it becomes "mute_1v1_speech_tips_key__123_abc_1"; the prefix's
                // trailing underscore plus the format's separator gives the double underscore.
                String speechMute1V1TipsKey =
                        String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_1v1_speech_tips_key_", myStuId,
                                mInteractionId, 1);
                // An unset flag defaults to true, so the first time a user turns video off they go
                // through the confirm dialog.
                boolean needTips =
                        ShareDataManager.getInstance().getBoolean(speechMute1V1TipsKey, true, 1);
                boolean enableVideo = mPreviewView.getVisibility() == View.VISIBLE;
                Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Speech1v6BackNewPager>>>点击开关视频，"
                        + "needTips=" + needTips + ",enableVideo=" + enableVideo);
                // The dialog path is used only when turning video off; turning it on always goes
                // straight to muteVideo.
                if (needTips && enableVideo) {
                    showConfirmDialog(1, myRtcStatus, true);
                } else {
                    muteVideo(myRtcStatus, enableVideo);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoAudioOpenClose.setVisibility(View.GONE);
                // Same key scheme as the video button, but ending in 2 so the audio tip is stored
                // apart from the video tip.
                String speechMute1V1TipsKey =
                        String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_1v1_speech_tips_key_", myStuId,
                                mInteractionId, 2);
                boolean needTips =
                        ShareDataManager.getInstance().getBoolean(speechMute1V1TipsKey, true, 1);
                boolean enableAudio = myRtcStatus.getUserAudioState() != 0;
                Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Speech1v6BackNewPager>>>点击开关麦克风，"
                        + "needTips=" + needTips + ",enableAudio=" + enableAudio);
                // When the mic is open and tips are needed, the confirm dialog is shown; otherwise
                // enableAudio is passed as the mute flag, so an open mic is muted and a muted one
                // is reopened.
                if (needTips && enableAudio) {
                    showConfirmDialog(2, myRtcStatus, true);
                } else {
                    muteAudio(myRtcStatus, enableAudio);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 开麦、闭麦
     *
     * @param mute
     */
    @Override
    public void muteAudio(UserRTCStatus userRTCStatus, boolean mute) {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Speech1v6BackNewPager>>>muteAudio,mute=" +
                mute);
        // Mute maps to audio state 0 and unmute to 1, the same encoding that isUserAudioEnable and
        // the click handlers read.
        myRtcStatus.setUserAudioState(mute ? 0 : 1);
        pStudentView.invalidateAudioUI();
        // Speech recognition follows the mic state, so muting stops audio from being scored.
        if (mute) {
            pauseSpeechRecognition();
        } else {
            resumeSpeechRecognition();
        }
    }

    /**
     * 打开视频，关闭视频
     *
     * @param open
     */
    @Override
    public void muteVideo(UserRTCStatus userRTCStatus, boolean open) {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Speech1v6BackNewPager>>>muteVideo,mute=" +
                open);
        // The outcome depends only on the preview's current visibility, which makes each call a
        // toggle between CONNECTED and NO_VIDEO.
        if (mPreviewView.getVisibility() == View.VISIBLE) {
            pStudentView.changeVideoState(RTCVideoState.NO_VIDEO);
            mPreviewView.setVisibility(View.GONE);
        } else {
            pStudentView.changeVideoState(RTCVideoState.CONNECTED);
            mPreviewView.setVisibility(View.VISIBLE);
        }
        pStudentView.invalidateVideoUI();
    }

    /**
     * 初始化组件
     */
    private void initVideoView() {
        // 学生视图布局
        pStudentView.setDataStorage(mILiveRoomProvider.getDataStorage(),
                mBaseLivePluginDriver.getInitModuleJsonStr());
        // The tile starts in playback mode with audio and video flagged as open and without entry
        // and exit animation.
        pStudentView.setPlayBack(true);
        pStudentView.setOpenAudio(true);
        pStudentView.setOpenVideo(true);
        pStudentView.setShowOpenCameraTip(true);
        pStudentView.setOutInAnimation(false);
        pStudentView.setNameTVLeftMargin(getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_8));
        pStudentView.setEnergyRightMargin(getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_8));

        // Builds the local user's status by hand: marked as the current user, not a teacher,
        // already joined and with video prepared.
        myRtcStatus = new GroupClassUserRtcStatus();
        GroupHonorStudent groupHonorStudent = new GroupHonorStudent();
        groupHonorStudent.setStuId(myStuId);
        groupHonorStudent.setStuName(mILiveRoomProvider.getDataStorage().getUserInfo().getShowName());
        groupHonorStudent.setEnName(mILiveRoomProvider.getDataStorage().getUserInfo().getEnglishName());
        groupHonorStudent.setMe(true);
        groupHonorStudent.setTeacher(false);
        myRtcStatus.setGroupHonorStudent(groupHonorStudent);
        myRtcStatus.setJoined(true);
        myRtcStatus.setVideoPrepared(true);
        boolean hasMic = XesPermission.checkPermissionHave(mContext, 202);
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Speech1v6BackNewPager>>>initVideoView，hasMic" +
                "=" + hasMic);
        myRtcStatus.setHasMic(hasMic);
        // The mic starts open (state 1) whether or not the permission is granted; hasMic is stored
        // apart from it.
        myRtcStatus.setUserAudioState(1);
        pStudentView.setUserStatus(myRtcStatus);
        pStudentView.invalidate();
    }

    private void initCameraView() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage",
                "Group1v1Speech1v6BackNewPager>>>initCameraView");
        // The provider listener runs on the main thread, so bindPreview can touch views directly.
        Executor executor = ContextCompat.getMainExecutor(mContext);
        mPreviewView = new LivePreviewView(mContext);
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(mContext);
        cameraProviderFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the lookup fails, the error is only printed and the provider stays null;
                    // startPreview then shows the preview view without binding a camera.
                    processCameraProvider = cameraProviderFuture.get();
                    bindPreview();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, executor);
    }

    private void bindPreview() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage",
                "Group1v1Speech1v6BackNewPager>>>bindPreview");
        // Only picks the front lens and attaches the preview view; the camera is actually bound
        // later in startPreview.
        cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                .build();
        pStudentView.changeVideoState(RTCVideoState.CONNECTED);
        pStudentView.setVideoView(mPreviewView);
    }

    @Override
    public void checkPermission() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage",
                "Group1v1Speech1v6BackNewPager>>>checkPermission");
        boolean hasCamera = XesPermission.checkPermissionHave(mContext, 201);
        boolean hasMic = XesPermission.checkPermissionHave(mContext, 202);
        // The checker is passed 201 and needs mContext to be an Activity. Its result is handled
        // one second later, on the UI queue.
        PermissionChecker.getStatus(((Activity) mContext), new PermissionChecker.OnPermissionFinish() {
            @Override
            public void onFinish(boolean isOK) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage",
                                "Group1v1Speech1v6BackNewPager>>>checkPermission,isOK=" + isOK);
                        if (isOK) {
                            startPreview();
                        } else {
                            // On refusal the tile switches to the CHOOSE state with the preview
                            // hidden, and the start view is still shown.
                            pStudentView.changeVideoState(RTCVideoState.CHOOSE);
                            mPreviewView.setVisibility(View.GONE);
                            pStudentView.invalidateVideoUI();
                            showStartView();
                        }
                    }
                }, 1000);
            }
        }, 201);
    }

    private void startPreview() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage",
                "Group1v1Speech1v6BackNewPager>>>startPreview");
        pStudentView.changeVideoState(RTCVideoState.CONNECTED);
        mPreviewView.setVisibility(View.VISIBLE);
        // The view is attached again only when it has no parent, for example after
        // onResultAnimationEnd removed it, so an already attached preview is not added twice.
        if (mPreviewView.getParent() == null) {
            pStudentView.setVideoView(mPreviewView);
        }
        if (processCameraProvider != null) {
            Preview preview = new Preview.Builder().build();
            preview.setSurfaceProvider(mPreviewView.createSurfaceProvider());
            // Clears earlier bindings so that a repeated startPreview does not stack use cases on
            // the same camera.
            processCameraProvider.unbindAll();
            try {
                // Binding to the Activity's lifecycle requires mContext to also be a
                // LifecycleOwner. A selector with no matching camera raises
                // IllegalArgumentException, which puts the tile back into NO_VIDEO.
                processCameraProvider.bindToLifecycle(
                        ((LifecycleOwner) ((Activity) mContext)), cameraSelector, preview);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                pStudentView.changeVideoState(RTCVideoState.NO_VIDEO);
                mPreviewView.setVisibility(View.GONE);
            }
        }
        pStudentView.invalidateVideoUI();
        showStartView();
    }

    @Override
    public void CloseView() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage",
                "Group1v1Speech1v6BackNewPager>>>CloseView");
        playLavResult();
    }

    @Override
    public void onDestroy() {
        // The base teardown runs before the camera and sound resources here are released.
        super.onDestroy();
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage",
                "Group1v1Speech1v6BackNewPager>>>onDestroy");
        if (processCameraProvider != null) {
            processCameraProvider.unbindAll();
            // A preview still delayed after the permission check then binds nothing.
            processCameraProvider = null;
        }
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
    }

    @Override
    public void onResume1() {
        boolean hasMic = XesPermission.checkPermissionHave(mContext, 202);
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage",
                "Group1v1Speech1v6BackNewPager>>>onResume1,hasMic=" + hasMic);
        // The mic flag is refreshed before the base resume logic runs, since permission may have
        // changed while the app was in the background.
        myRtcStatus.setHasMic(hasMic);
        super.onResume1();
    }

    @Override
    public void onResultAnimationEnd() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage",
                "Group1v1Speech1v6BackNewPager>>>onResultAnimationEnd");
        // Turns video off and detaches the preview from the tile; the provider is kept, so a later
        // startPreview can bind again.
        pStudentView.changeVideoState(RTCVideoState.NO_VIDEO);
        if (mPreviewView != null) {
            mPreviewView.setVisibility(View.GONE);
            pStudentView.removeVideoView(mPreviewView);
        }
        if (processCameraProvider != null) {
            processCameraProvider.unbindAll();
        }
        pStudentView.invalidateVideoUI();

        // Marks the pager hidden before notifying the action and showing the message pager again.
        isShow = false;
        if (mGroup1v1Action != null) {
            mGroup1v1Action.closeCallback();
        }
        setMsgPagerVisibility(true);
    }

    @Override
    public boolean isUserAudioEnable() {
        // False only when a status exists and its audio state is 0. A state of 1 gives true, and
        // so does a missing status.
        boolean userAudioEnable = !(myRtcStatus != null && myRtcStatus.getUserAudioState() == 0);
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage",
                "Group1v1Speech1v6BackNewPager>>>isUserAudioEnable=" + userAudioEnable);
        return userAudioEnable;
    }
}
