/*
 * Bottom control bar for the multi-person video mode, with three buttons: switch front and back
 * camera, camera on or off, and microphone on or off. A tap flips the shared state in the state
 * controller, saves it through VideoManyPeopleManger, drives the RTC engine or manager, posts a
 * UserClickEvent and records statistics. Other callers set the icons through
 * openVoice/openVideoView (render and optionally save) and lock them through disableIcon,
 * muteVoice and disableVideoIcon. Three lock flags stop selectVoiceView/selectVideoView from
 * overwriting a locked icon. An icon's selected state means off, and a clickable icon makes its
 * tap handler skip the camera and switch actions.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.eaydu.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UserClickEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.VideoManyPeopleStatisticsLog;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 多人视频，底部控制条
 */

public class LiveVideoManyPeopleMediaControllerBottom extends LiveHalfBodyMediaCtrBottom {

    /**
     * Looked up through ProxUtil in the constructor and may be null; the camera and voice handlers
     * check it, but disableIcon calls it directly.
     */
    private VideoManyPeopleStateController stateController;
    private FrameLayout flSwitchCamera;
    private FrameLayout flVideo;
    private FrameLayout flVoice;
    private ImageView ivSwitchCamera;
    private LottieAnimationView lavSwitchCamera;
    private ImageView ivVideo;
    private ImageView ivVoice;
    /**
     * Lock flags: disableIcon sets isDisableIcon, muteVoice sets isDisableVoice and
     * disableVideoIcon sets isDisableVideo; while a flag is true the matching select method leaves
     * its icon untouched.
     */
    private boolean isDisableIcon = false;
    private boolean isDisableVoice = false;
    private boolean isDisableVideo = false;

    private LogToFile logger;

    public LiveVideoManyPeopleMediaControllerBottom(Context context, LiveMediaController controller,
                                                    LiveMediaController.MediaPlayerControl player,
                                                    String mode) {
        super(context, controller, player, mode);
        logger = new LogToFile(context, "VideoManyPeople");
        stateController = ProxUtil.getProvide(context, VideoManyPeopleStateController.class);
    }

    @Override
    public View initMediaCtr() {
        View root = null;
        try {
            // Inflated without attaching and then added by hand; if inflation throws, the error is
            // logged, null is returned and mainClassUI stays unset.
            root = LayoutInflater.from(mContext).inflate(R.layout.live_business_video_many_people_mediactr_bottom2, this, false);
            mainClassUI = root.findViewById(R.id.ll_livevideo_bottom_controller);
            addView(root);
        } catch (Exception e) {
            XrsCrashReport.d("LiveHalfBodyMediaCtrBottom", "initMediaCtr error msg=" + e.toString());
        }
        return root;
    }

    @Override
    protected void findViewItems() {
        super.findViewItems();
        flSwitchCamera = (FrameLayout) findViewById(R.id.live_business_video_many_people_switch_camera);
        flVideo = (FrameLayout) findViewById(R.id.live_business_video_many_people_video);
        flVoice = (FrameLayout) findViewById(R.id.live_business_video_many_people_voice);
        ivSwitchCamera = (ImageView) findViewById(R.id.iv_switch_camera);
        lavSwitchCamera = (LottieAnimationView) findViewById(R.id.lav_switch_camera);
        ivVideo = (ImageView) findViewById(R.id.iv_video);
        ivVoice = (ImageView) findViewById(R.id.iv_voice);
        // The bar starts with the static switch-camera icon showing and the Lottie animation
        // hidden.
        showSwitchCamera(true);
        ivSwitchCamera.setSelected(true);
        flSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //预防封闭状态被重复点击
                if (!ivSwitchCamera.isClickable()) {
                    MajorTeacherLog.log("用户点击切换前后摄像头按钮");
                    // With no RtcPlayer registered for this context the engine is null, and
                    // neither the animation nor the camera switch happens.
                    RTCEngine rtcEngine = getRTCEngine(mContext);
                    if (rtcEngine != null) {
                        showSwitchCameraAnimation();
                        rtcEngine.switchCamera();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        flVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //预防封闭状态被重复点击
                if (!ivVideo.isClickable()) {
                    if (stateController != null) {
                        VideoManyPeopleEntity videoManyPeopleEntity = VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity();
                        // The new state is the inverse of the controller's camera state; for
                        // example, a controller state of true (camera on) gives isOpen=false.
                        boolean isOpen = stateController != null && !stateController.getMyCameraState();
                        //保存本地状态
                        VideoManyPeopleManger.getInstance().setOpenCameraState(mContext, isOpen, true);
                        //同步状态
                        stateController.setMyCameraState(isOpen);

                        // Read from the entity's state before this tap, so the camera is opened
                        // only when both the controller and the entity say it was closed; if the
                        // entity already shows it open, openMyVideoCamera gets false.
                        boolean isOpenCameraNow = !videoManyPeopleEntity.isOpenCamera();
                        MajorTeacherLog.log("用户点击摄像头开关，点击之后状态, open = " + isOpenCameraNow);
                        VideoManyPeopleManger.getInstance().openMyVideoCamera(mContext, isOpen && isOpenCameraNow);
                        // In these handlers event type 2 marks a camera tap and type 1 a
                        // microphone tap.
                        EventBus.getDefault().post(new UserClickEvent(2, isOpen));
                        //埋点
                        VideoManyPeopleStatisticsLog.clickVideoState(mContext, isOpen);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        flVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //这里不用判断是否封闭了麦克风

                if (stateController != null) {
                    // When the controller reports that speaking is not allowed, the tap changes
                    // nothing apart from the auto-track call below.
                    if (stateController.isCanSpeak()) {
                        boolean isOpen = !stateController.getMyVoiceState();
                        // 保存当前麦克风状态
                        ShareDataManager.getInstance().put("video_many_people_me_last_mic_state",
                                isOpen ? 1 : 2,
                                2);
                        stateController.setMyVoiceState(isOpen);

                        // The user counts as in a private call when the controller's private-call
                        // uid equals the user's own uid; that case uses the private-call voice
                        // path.
                        boolean isPrivateCall = TextUtils.equals(stateController.getPrivateCallUid(), Util.getMyUid());

                        //保存本地状态
                        VideoManyPeopleManger.getInstance().setMuteVoiceState(mContext, isOpen, true);

                        if (isPrivateCall) {
                            VideoManyPeopleManger.getInstance().openMyVoiceForPrivateCall(mContext, isOpen);
                        } else {
                            logger.d("call openMyVoice    VideoManyPeopleManger.getInstance().openMyVoice(mContext, isOpen);");
                            VideoManyPeopleManger.getInstance().openMyVoice(mContext, isOpen);
                        }

                        MajorTeacherLog.log("用户点击麦克风开关，点击之后状态, open = " + isOpen);
                        EventBus.getDefault().post(new UserClickEvent(1, isOpen));
                        //snolog
                        LightLiveSnoLog.snoClickMic(getLiveAndBackDebug(), isOpen ? "1" : "2");
                        //埋点
                        VideoManyPeopleStatisticsLog.clickVoiceState(mContext, isOpen);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The icons start from the entity's shown voice and camera state; the select methods apply
        // it only if no lock flag is set yet.
        VideoManyPeopleEntity videoManyPeopleEntity = VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity();
        //初始化状态
        selectVoiceView(videoManyPeopleEntity.isShowMeVoice());
        //初始化状态
        selectVideoView(videoManyPeopleEntity.isShowMeCamera());
    }

    /**
     * Exactly one of the static icon and the animation is shown; INVISIBLE keeps the hidden one's
     * space, so the layout does not shift.
     */
    private void showSwitchCamera(boolean isShowIV) {
        ivSwitchCamera.setVisibility(isShowIV ? View.VISIBLE : View.INVISIBLE);
        lavSwitchCamera.setVisibility(isShowIV ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * A new listener is added on every call; each one swaps the icon back in when the animation
     * ends and then removes itself.
     */
    private void showSwitchCameraAnimation() {
        //播放动画时隐藏图标，显示动画
        showSwitchCamera(false);
        //监听动画播放结束事件
        lavSwitchCamera.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lavSwitchCamera.removeAnimatorListener(this);
                //取消播放
                lavSwitchCamera.cancelAnimation();
                //播放结束之后，恢复显示图标
                showSwitchCamera(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        //开始动画
        lavSwitchCamera.playAnimation();
    }

    //打开麦克风，渲染UI并保存本地状态
    public void openVoice(boolean isOpen) {
        // The one-argument form always saves the state locally as well as rendering it.
        openVoice(isOpen, false);
    }

    public void openVoice(boolean isOpen, boolean isOnlyUpdateUI) {
        //渲染UI
        selectVoiceView(isOpen);
        //同步麦克风UI状态
        VideoManyPeopleManger.getInstance().isMuteVoiceState = isOpen;
        if (!isOnlyUpdateUI) {
            //保存本地状态
            VideoManyPeopleManger.getInstance().setMuteVoiceState(mContext, isOpen, true);
        }
    }

    //打开摄像头，渲染UI并保存本地状态
    public void openVideoView(boolean isOpen) {
        openVideoView(isOpen, false);
    }

    public void openVideoView(boolean isOpen, boolean isOnlyUpdateUI) {
        //渲染UI
        selectVideoView(isOpen);
        //同步摄像头UI状态
        VideoManyPeopleManger.getInstance().isOpenCameraState = isOpen;
        if (!isOnlyUpdateUI) {
            //保存本地状态
            VideoManyPeopleManger.getInstance().setOpenCameraState(mContext, isOpen, true);
        }
    }

    //disable摄像头和麦克风，只是渲染UI
    public void disableIcon(boolean isDisable) {
        // Setting this flag first blocks selectVoiceView and selectVideoView until
        // disableIcon(false) clears it.
        isDisableIcon = isDisable;
        VideoManyPeopleEntity videoManyPeopleEntity = VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity();
        boolean isVoice = videoManyPeopleEntity.isShowMeVoice();
        boolean isCamera = videoManyPeopleEntity.isShowMeCamera();
        // The all-mute state only affects the microphone icon, through disableVoiceIcon.
        boolean isAllMute = stateController.isAllMuteState();

        logger.d("disableIcon: isDisable=" + isDisable + ", isVoice=" + isVoice + ", isCamera=" + isCamera + ", isAllMute=" + isAllMute);

        //视频语音图标
        disableVoiceIcon(isVoice, isAllMute, isDisable);
        //disable视频
        if (isDisable) {
            // While disabled, selected equals the camera state; when re-enabled it is the
            // opposite, matching selectVideoView, where selected means closed.
            if (isCamera) {
                //固定选中状态，不可点击状态
                ivVideo.setSelected(true);
                ivVideo.setEnabled(false);
            } else {
                //固定未选中状态，不可点击状态
                ivVideo.setSelected(false);
                ivVideo.setEnabled(false);
            }
        } else {
            if (isCamera) {
                //摄像头是打开，未选中状态，可以点击
                ivVideo.setSelected(false);
                ivVideo.setEnabled(true);
            } else {
                //摄像头是关闭，选中状态，可以点击
                ivVideo.setSelected(true);
                ivVideo.setEnabled(true);
            }
        }
        //disable前后摄像头
        ivSwitchCamera.setEnabled(!isDisable);
        //防止封闭之后处于非封闭状态被重复点击
        ivVoice.setClickable(isDisable);
        // Clickable equals isDisable, so while locked the camera and switch handlers skip their
        // actions.
        ivVideo.setClickable(isDisable);
        ivSwitchCamera.setClickable(isDisable);
    }

    //disable麦克风
    private void disableVoiceIcon(boolean isVoice, boolean isAllMute) {
        disableVoiceIcon(isVoice, isAllMute, false);
    }

    /**
     * Enabled-state table: voice on and not all-muted gives unselected and enabled; voice off and
     * not all-muted gives selected and enabled; under all-mute the icon is disabled, and selected
     * only when voice is on.
     */
    private void disableVoiceIcon(boolean isVoice, boolean isAllMute, boolean isDisable) {
        //麦克风UI状态
        if (isDisable) {
            if (isVoice) {
                //可说话，固定选中状态, 不可点击状态，恢复的时候会根据静音状态自己设置恢复状态
                ivVoice.setSelected(true);
                ivVoice.setEnabled(false);
            } else {
                //不可说话，固定未选中状态，不可点击状态
                ivVoice.setSelected(false);
                ivVoice.setEnabled(false);
            }
        } else {
            if (isVoice) {
                //可说话
                if (isAllMute) {
                    //全体禁言
                    ivVoice.setSelected(true);
                    ivVoice.setEnabled(false);
                } else {
                    ivVoice.setSelected(false);
                    ivVoice.setEnabled(true);
                }
            } else {
                //不可说话
                if (isAllMute) {
                    ivVoice.setSelected(false);
                    ivVoice.setEnabled(false);
                } else {
                    //麦克风是关闭，选中状态，可以点击
                    ivVoice.setSelected(true);
                    ivVoice.setEnabled(true);
                }
            }
        }
    }

    //disable麦克风点击事件
    public void muteVoice(boolean isMuted) {
        // Sets the voice lock so later selectVoiceView calls cannot re-enable the icon while
        // muted.
        isDisableVoice = isMuted;

        logger.d("muteVoice: isMuted=" + isMuted);

        VideoManyPeopleEntity videoManyPeopleEntity = VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity();
        boolean isVoice = videoManyPeopleEntity.isShowMeVoice();
        // The mute flag is passed as the all-mute value with isDisable false, so the icon is
        // rendered through the enabled-state table.
        disableVoiceIcon(isVoice, isMuted);
    }

    //恢复麦克风UI显示
    private void selectVoiceView(boolean isOpen) {
        // Selected is the inverse of open; for example, isOpen=true gives an unselected, enabled
        // microphone icon.
        if (ivVoice != null && !isDisableVoice && !isDisableIcon) {
            ivVoice.setEnabled(true);
            ivVoice.setSelected(!isOpen);
        }
    }

    private void selectVideoView(boolean isOpen) {
        if (ivVideo != null && !isDisableIcon && !isDisableVideo) {
            ivVideo.setEnabled(true);
            ivVideo.setSelected(!isOpen);
        }
    }

    @Override
    public void onModeChange(String mode, LiveGetInfo pGetInfo) {
        super.onModeChange(mode, pGetInfo);
        // After the parent handles the mode change, the whole bottom bar is always hidden.
        mainClassUI.setVisibility(GONE);
    }

    private RTCEngine getRTCEngine(Context context) {
        RTCEngine rtcEngine = null;
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(context, RtcPlayer.class);
        if (rtcPlayer != null) {
            rtcEngine = rtcPlayer.getRTCEngine();
        }
        return rtcEngine;
    }

    public LiveAndBackDebug getLiveAndBackDebug() {
        return ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
    }


    /**
     * All three buttons show only in seat-study style; otherwise they become INVISIBLE and keep
     * their space.
     */
    public void checkPayStudyStyle(boolean isSeatStudyStyle) {
        flSwitchCamera.setVisibility(isSeatStudyStyle ? View.VISIBLE : View.INVISIBLE);
        flVideo.setVisibility(isSeatStudyStyle ? View.VISIBLE : View.INVISIBLE);
        flVoice.setVisibility(isSeatStudyStyle ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 视频封禁时的样式
     *
     * @param isDisable :true 禁用 false 不禁用
     */
    public void disableVideoIcon(boolean isDisable) {
        // Returns early, without setting the video lock, if the controller or any of the needed
        // views is missing.
        if (stateController == null || ivVideo == null || ivSwitchCamera == null || flVideo == null) {
            return;
        }
        isDisableVideo = isDisable;
        MajorTeacherLog.log("封禁状态样式变更  isDisable=" + isDisable);
        VideoManyPeopleEntity videoManyPeopleEntity = VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity();
        boolean isCameraNow = stateController.getMyCameraState();
        //这里需要强制控制一下摄像头的状态
        if (isDisable) {
            if (!isCameraNow) {
                //同步状态
                stateController.setMyCameraState(true);
            }
            if (videoManyPeopleEntity != null) {
                if (!videoManyPeopleEntity.isOpenCamera()) {
                    videoManyPeopleEntity.setOpenCamera(true);
                }
            }
            ivVideo.setClickable(false);
            // The icon was just made non-clickable, so this synthetic click passes the handler's
            // guard and runs the full toggle.
            flVideo.performClick();
        } else {
            if (isCameraNow) {
                //同步状态
                stateController.setMyCameraState(false);
            }
            if (videoManyPeopleEntity != null) {
                if (videoManyPeopleEntity.isOpenCamera()) {
                    videoManyPeopleEntity.setOpenCamera(false);
                }
            }
        }
        // Final locked look: unselected and disabled while locked, selected and enabled otherwise;
        // clickable again follows the lock, as in disableIcon.
        ivVideo.setSelected(!isDisable);
        ivVideo.setEnabled(!isDisable);
        ivVideo.setClickable(isDisable);
        ivSwitchCamera.setEnabled(!isDisable);
        ivSwitchCamera.setClickable(isDisable);
    }


}
