/*
 * Runs a student's side of a live-class video mic session: opening and closing the session,
 * raising a hand, being picked to speak, sending the local camera and microphone through an RTC
 * engine, and showing the chosen speaker's remote video. videoCallOn builds an engine provider (a
 * tutor provider in training mode, a teacher provider otherwise), and mRTCEngineCallback stores
 * the engine and runs startRTC to attach the event listener and mute local capture.
 * videoCallChoose switches between sending this student's stream and rendering another student's
 * view. Remote rendering waits on mHasJoinRTC, and waitingForJoinRTC holds it back until the join
 * callback fires. mSpeakingState (0 no speaker, 1 this student, 2 someone else), mRaiseHandState
 * and mHasJoinRTC are pushed to the pager through updateUI. When the avatar switch is off or
 * permissions are missing, captured frames are overwritten with an I420 avatar image built on a
 * background thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.View;

import com.eaydu.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll.provider.IRTCEngineProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll.provider.TeacherRTCEngineProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll.provider.TutorRTCEngineProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.config.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver.VideoCallDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager.VideoCallPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager.VideoSwitchPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcAuditStatusListener;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayerEngineEventListener;
import com.evrirex.parentsmeeting.modules.livevideo.util.GlideDrawableUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.utils.YUVUtils;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频连麦主类
 */
public class YWVideoCallBll extends BusinessBaseBll implements IVideoCallAction
        , VideoSwitchPopupWindow.PopClickListener, RtcAuditStatusListener {
    private Logger logger = LoggerFactory.getLogger("VideoCall");
    private VideoCallHelper mVideoCallHelper;
    private VideoCallDriver videoCallDriver;
    /**
     * Set only in mRTCEngineCallback.onGetRTCEngine. startRTC, startPushStream, stopPushStream and
     * renderVideo return early while it is null.
     */
    private RTCEngine mRtcEngine; // rtc引擎
    /**
     * Replaced on every videoCallOn. Its type depends on the driver's training mode at that
     * moment.
     */
    private IRTCEngineProvider mRtcEngineProvider;
    /**
     * 连麦相关的布局
     */
    private VideoCallPager mPager;
    /**
     * 是否开启了视频连麦
     */
    private boolean isVideoCallOn;
    /**
     * 当前是否推流中
     */
    private boolean isPushingStream;
    /**
     * onPause时是否在推流
     */
    private boolean pushingStreamOnPause;
    /**
     * 是否已加入rtc房间
     */
    private boolean mHasJoinRTC;
    /**
     * 是否等待加入rtc后再渲染
     */
    private boolean waitingForJoinRTC;
    /**
     * 连麦状态
     */
    private int mSpeakingState;
    /**
     * 举手状态
     */
    private int mRaiseHandState;
    /**
     * 当前互动id
     */
    private String mInteractId;
    /**
     * 举手班级名字
     */
    private String mClassName;
    /**
     * 举手来源
     */
    private String mFrom = "t";
    /**
     * 头像画面的I420数据
     */
    private byte[] mBytes;
    /**
     * 是否关闭头像
     */
    private boolean mCloseAvatar;
    /**
     * 学生uid
     */
    private long mSelfUid;
    /**
     * 当前上麦学生的uid
     */
    private long mOnMicUid;
    /**
     * Name of the first student in the latest choose notice. It is emptied when the list is empty,
     * and requestRTCRecord sends it.
     */
    private String mOnMicName;
    /**
     * 视频角度
     */
    private int mRotation;
    /**
     * 收到第一帧视频的uid
     */
    private long mReceiveFirstVideoUid;
    /**
     * Main-looper handler used to post avatar rebuilds and the delayed mask update in renderVideo.
     * destroy removes all of its pending callbacks.
     */
    private Handler mHandler;

    /**
     * File logger that records capture-hook, permission and avatar events.
     */
    private LogToFile logToFile;
    /** 是否是多人视频模式 */
    private final boolean mIsVideoManyPeople;

    /**
     * Render views keyed by uid. The local preview is stored under mSelfUid and the remote speaker
     * under mOnMicUid, so renderVideo can reuse an existing view for the same uid. The map is
     * cleared on videoCallOff and destroy.
     */
    private Map<Long, SurfaceView> mSurfaceViewMap = new HashMap<>();
    /**
     * Holds the background avatar-conversion subscriptions. videoCallOff calls clear(), so the
     * container can still be used in a later session; destroy calls dispose(), so it cannot.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public YWVideoCallBll(Context context, LiveViewAction viewAction, LiveGetInfo getInfo,
                          VideoCallHelper videoCallHelper, VideoCallDriver videoCallDriver) {
        super(context, viewAction, getInfo);
        this.mViewManager = viewAction;
        this.videoCallDriver = videoCallDriver;
        this.mVideoCallHelper = videoCallHelper;
        // The student id is parsed through the helper so it can be compared with the long uids
        // that the RTC callbacks report.
        mSelfUid = videoCallHelper.safeParseLong(getInfo.getStuId());
        mHandler = new Handler(Looper.getMainLooper());
        logToFile = new LogToFile(context, "VideoCall");
        // True for pattern 52 or 53. When set, startPushStream and stopPushStream leave the
        // capture hook and the mirror setting untouched.
        mIsVideoManyPeople = mGetInfo.getPattern() == 53 || mGetInfo.getPattern() == 52;
    }

    /**
     * Acts only when the mode string really changes. A pending raised hand is withdrawn with
     * giveupMicro before the session is closed, and in training mode the join flag is reset so the
     * next session waits for a new join callback.
     */
    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        if (!oldMode.equals(mode)) {
            logger.d("onModeChange: oldMode=" + oldMode + ", mode=" + mode + ", isPresent=" + isPresent);
            if (mRaiseHandState == 1) {
                mRaiseHandState = 0;
                videoCallDriver.giveupMicro(mFrom, mInteractId);
            }
            if (videoCallDriver.isInTraningMode()) {
                mHasJoinRTC = false;
            }
            videoCallOff("modeChange");
        }
    }

    /**
     * Does nothing while a session is already on, so repeated notices from different sources open
     * it only once.
     */
    @Override
    public void videoCallOn(String interactId, String from, int rtcPushArea, String noticeFrom) {
        VideoCallLog.simpleLog(mContext, "videoCallOn will execute, source=" + noticeFrom + ", isVideoCallOn=" + isVideoCallOn);
        if (isVideoCallOn) {
            return;
        }
        mInteractId = interactId;
        mFrom = from;
        if (videoCallDriver.isInTraningMode()) {
            mRtcEngineProvider = new TutorRTCEngineProvider(mContext, mVideoCallHelper, mGetInfo, this);
        } else {
            mRtcEngineProvider = new TeacherRTCEngineProvider(mContext, mGetInfo);
        }
        // The provider hands the engine, or a failure, to mRTCEngineCallback. On success that
        // callback runs startRTC.
        mRtcEngineProvider.provide(mInteractId, mRTCEngineCallback);
        if (!videoCallDriver.isInTraningMode()) {
            // Outside training mode the room counts as joined at once. In training mode
            // mHasJoinRTC becomes true only in localUserJoindWithUid.
            mHasJoinRTC = true;
        }
        videoCallDriver.log("开启视频连麦，是否是主讲模式 ：" + (!videoCallDriver.isInTraningMode()));
        // The pager and its listeners are created once and reused by later sessions; only the
        // half-body state and on() are applied on each open.
        if (mPager == null) {
            mPager = new VideoCallPager(mContext, videoCallDriver, mViewManager, false, mGetInfo);
            mPager.setPopClickListener(this);
            mPager.setRaiseHandClickListener(raiseHandClickListener);
            mPager.setInteractionId(mInteractId);
        }
        mPager.setHalfBodyState(mVideoCallHelper.isHalfBodyState());
        mPager.on();
        VideoCallLog.snoShow(videoCallDriver.getLiveAndBackDebug(), interactId);
        // Speaking and raise-hand states are reset before updateUI, so the pager starts from the
        // neutral state.
        mSpeakingState = 0;
        // 开启连麦先默认未举手状态
        mRaiseHandState = 0;
        updateUI();
        isVideoCallOn = true;
        VideoCallLog.simpleLog(mContext, "videoCallOn, source=" + noticeFrom);
    }

    /**
     * 关闭连麦
     */
    @Override
    public void videoCallOff(String noticeFrom) {
        if (!isVideoCallOn) {
            return;
        }
        videoCallDriver.log("关闭视频连麦");
        // A stream paused by onPause is also stopped, and its resume flag cleared, so a later
        // onResume does not restart sending after the session ended.
        if (isPushingStream || pushingStreamOnPause) {
            pushingStreamOnPause = false;
            stopPushStream();
        }
        // The pager is hidden through the main-thread scheduler, so this view change runs on the
        // UI thread whichever thread calls videoCallOff.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (mPager != null) {
                    mPager.off();
                }
            }
        });
        isVideoCallOn = false;
        if (videoCallDriver.isInTraningMode()) {
            mHasJoinRTC = false;
        }
        mSurfaceViewMap.clear();
        // false tells the provider this is not an activity teardown, unlike the true passed from
        // destroy.
        stopRTC(false);
        VideoCallLog.snoOver(videoCallDriver.getLiveAndBackDebug(), mInteractId);
        VideoCallLog.simpleLog(mContext, "uNet videoCallOff, source=" + noticeFrom);
        // Cancels avatar conversions still running, so they cannot write mBytes after the session
        // is closed.
        if (compositeDisposable != null){
            compositeDisposable.clear();
        }
    }

    /**
     * 更新举手人数
     */
    @Override
    public void videoCallHandNum(int handNumber) {
        if (mPager != null) {
            mPager.updateHandNum(handNumber);
        }
    }

    /**
     * 选中上麦学生通知
     */
    @Override
    public void videoCallChoose(int orderType, List<StudentEntity> studentList, boolean isAllowSelf) {
        // Notices that arrive before the pager exists or while the session is off are dropped.
        if (mPager == null) {
            return;
        }
        if (!isVideoCallOn) {
            return;
        }
        videoCallDriver.log("选中上麦notice：orderType=" + orderType + ", " + studentList);
        if (studentList.size() > 0) {
            mOnMicName = studentList.get(0).getName();
            mOnMicUid = mVideoCallHelper.safeParseLong(studentList.get(0).getId());
        }
        boolean removeSelfView = false;
        if (isAllowSelf) {
            if (mSpeakingState == 1) {
                return;
            }
            mSpeakingState = 1;
            mVideoCallHelper.toast("老师已给麦");
            startPushStream();
            mPager.showVideoMask(false, 1);
        } else {
            // mReceiveFirstVideoUid matching the chosen uid means its video is already flowing, so
            // the lighter mask value is used.
            if (mOnMicUid == mReceiveFirstVideoUid) {
                mPager.showVideoMask(true, 1);
            } else {
                mPager.showVideoMask(true, mHasJoinRTC ? 2 : 1);
            }
            // 自己之前在上麦，现在下麦
            if (mSpeakingState == 1) {
                removeSelfView = true;
                mVideoCallHelper.toast("连麦结束，已下麦");
                stopPushStream();
                mRaiseHandState = 0;
            }
            mSpeakingState = 2;
        }
        // An empty list means nobody holds the mic. State, speaker name and uid are all reset,
        // with -1 as the no-uid marker, and every render view is removed at the end.
        if (studentList.size() == 0) {
            mSpeakingState = 0;
            if (mPager != null) {
                mPager.setSpeaker("", "");
                mPager.showVideoMask(true, 1);
                mReceiveFirstVideoUid = -1;
            }
            mOnMicName = "";
            mOnMicUid = -1;
        } else {
            if (mPager != null) {
                mPager.setSpeaker(mOnMicName, studentList.get(0).getClassName());
            }
            if (orderType == 1 && mSpeakingState == 2) { // 随机给麦
                mVideoCallHelper.toast("老师已随机给麦");
            }
            // Without a joined room there is nothing to render yet, so the flag defers renderVideo
            // to localUserJoindWithUid.
            if (mHasJoinRTC) {
                renderVideo();
            } else {
                waitingForJoinRTC = true;
            }
        }
        updateUI();
        // Uses the view stored under mSelfUid by startPushStream, so only the local preview is
        // taken off the pager.
        if (removeSelfView && mPager != null) {
            mPager.removeRenderView(mSurfaceViewMap.get(mSelfUid));
        }
        if (studentList.size() == 0 && mPager != null) {
            mPager.removeRenderView();
        }
    }

    /**
     * 老师退出教室
     */
    @Override
    public void teacherQuit() {
        mRaiseHandState = 0;
        videoCallChoose(0, Collections.EMPTY_LIST, false);
        mSpeakingState = 0;
    }

    @Override
    public void destroy() {
        if (mRtcEngineProvider != null) {
            mRtcEngineProvider.removeRtcEngineEventListener("VideoCall");
        }
        stopRTC(true);
        if (mPager != null) {
            mPager.off();
        }
        mSurfaceViewMap.clear();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (compositeDisposable != null){
            compositeDisposable.dispose();
        }
    }

    @Override
    public void onResume() {
        if (pushingStreamOnPause) {
            realStartPushStream();
            pushingStreamOnPause = false;
        }
        // checkPermission is set only after the user tapped raise hand, so this recheck never runs
        // before a request was made.
        if (checkPermission) {
            if (!hasPermission) {
                hasPermission = XesPermission.checkPermissionHave(mContext, 201, 202);
                logToFile.d("onResume:hasPermission=" + hasPermission);
                if (hasPermission && mRtcEngine != null) {
                    mRtcEngine.leaveRoom();
                    mRtcEngine.joinRoom();
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (isPushingStream) {
            realStopPushStream();
            pushingStreamOnPause = true;
        }
    }

    /**
     * 采集画面处理，关闭头像开关或无权限时用头像替换画面
     */
    private RTCEngine.IRTCMediaVideoProcess mMediaVideoProcess = new RTCEngine.IRTCMediaVideoProcess() {
        @Override
        public void didCapturedVideoData(final RTCEngine.RTCVideoData data) {
            // 暂时只支持横屏
            if (data != null && !mGetInfo.isVerticalLive()) {
                if (data.data == null) {
                    logToFile.d("didCapturedVideoData_data.data == null");
                    return;
                }
                if (data.width == 0 || data.height == 0 || data.data.length == 0) {
                    logToFile.d("didCapturedVideoData_data.width==" + data.width + ",data.height==" + data.height + ",data.data.length==" + data.data.length);
                    return;
                }
                // The avatar image must match the frame size and rotation, so it is rebuilt when
                // none exists yet or the rotation changed.
                if ((mBytes == null || mRotation != data.rotation) && mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getUserAvatar(data.width, data.height, data.rotation, mGetInfo.getStuImg());
                        }
                    });
                    // Rotation is recorded right away, so later frames with the same rotation do
                    // not queue more rebuilds while one is pending.
                    mRotation = data.rotation;
                }
                // Until getYUVBytes fills mBytes, the real camera frame is sent even when the
                // avatar should replace it.
                if (mCloseAvatar || !hasPermission) {
                    if (mBytes == null || mBytes.length == 0) {
                        logToFile.d("didCapturedVideoData_mBytes == null / mBytes.length == 0");
                        return;
                    }
                    try {
                        // Overwrites the start of the frame buffer with the avatar bytes. If the
                        // copy throws, the exception is logged and the frame goes on as it is.
                        System.arraycopy(mBytes, 0, data.data, 0, mBytes.length);
                    } catch (Exception e) {
                        logToFile.e("System.arraycopy throw exception", e);
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void didRenderVideoData(long uid, RTCEngine.RTCVideoData data) {
        }
    };

    /**
     * 连麦开始
     */
    private void startPushStream() {
        if (mRtcEngine != null) {
            // true reports "camerataken" to the audit helper; stopPushStream reports "rtcready".
            auditStatusChange(true);
            VideoCallLog.simpleLog(mContext, "uNet self: rtc start push");
            videoCallDriver.log("上麦(自己)");
            if (!mIsVideoManyPeople) {
                mRtcEngine.setMediaVideoProcessListener(mMediaVideoProcess);
                mRtcEngine.setMirror(false);
            }
            mRtcEngine.muteLocalVideo(true);
            mRtcEngine.muteLocalAudio(true);
            mRtcEngine.setRole(RTCEngine.RTCRole.RTCRoleBroadcaster);
            mRtcEngine.enableLocalVideo(true);
            mRtcEngine.enableLocalAudio(true);
            realStartPushStream();
            SurfaceView localView = mRtcEngine.createRendererView();
            if (localView != null) {
                localView.setZOrderOnTop(true);
                mPager.removeRenderView();
                mPager.addRenderView(localView);
                mRtcEngine.setupLocalVideo(localView);
                mRtcEngine.startPreview();
                mSurfaceViewMap.put(mSelfUid, localView);
                localView.setZOrderMediaOverlay(true);
                requestRTCRecord();
            }
        }
    }

    /**
     * Only flips the flag and unmutes. onResume also calls it, after onPause kept the role and
     * devices as they were.
     */
    private void realStartPushStream() {
        isPushingStream = true;
        mRtcEngine.muteLocalVideo(false);
        mRtcEngine.muteLocalAudio(false);
    }

    /**
     * 停止连麦推流
     */
    private void stopPushStream() {
        if (mRtcEngine != null) {
            videoCallDriver.log("下麦(自己)");
            VideoCallLog.simpleLog(mContext, "uNet self: rtc stop push");
            realStopPushStream();
            mRtcEngine.setRole(RTCEngine.RTCRole.RTCRoleAudience);
            mRtcEngine.stopPreview();
            if (!mIsVideoManyPeople) {
                mRtcEngine.setMediaVideoProcessListener(null);
                mRtcEngine.setMirror(true);
            }
            stopRTCRecord();
            auditStatusChange(false);
        }
    }

    /**
     * Clears isPushingStream, which onPause checks to decide whether to remember a paused stream.
     */
    private void realStopPushStream() {
        isPushingStream = false;
        mRtcEngine.muteLocalVideo(true);
        mRtcEngine.muteLocalAudio(true);
    }

    /**
     * 获取到引擎后注册事件监听并设置推流参数，
     * 正式开始推流在startPushStream中处理。
     */
    private void startRTC(final IRTCEngineProvider rtcProvider) {
        if (mRtcEngine == null) {
            return;
        }
        rtcProvider.addEtcEngineEventListener("VideoCall", new RtcPlayerEngineEventListener() {
            // 加入房间成功的回调
            @Override
            public void localUserJoindWithUid(long uid) {
                videoCallDriver.log("uNet joinedRTC, localUserJoindWithUid: " + uid);
                VideoCallLog.simpleLog(mContext, "uNet joinedRTC, localUserJoindWithUid: " + uid);
                VideoCallLog.snoJoinRTC(videoCallDriver.getLiveAndBackDebug(), mInteractId, true, null);
                // Join is confirmed here in training mode. Any render deferred by videoCallChoose
                // now runs, and the flag is cleared.
                mHasJoinRTC = true;
                if (waitingForJoinRTC) {
                    renderVideo();
                    waitingForJoinRTC = false;
                }
                if (videoCallDriver.isInTraningMode()) {
                    // In training mode the other stream's volume is turned off while in the RTC
                    // room; stopRTC turns it back on.
                    videoCallDriver.openRtmpVolume(false);
                }
                updateUI();
            }

            // 对方进入的回调
            @Override
            public void remoteUserJoinWitnUid(long uid) {
            }

            // 对方离开的回调
            @Override
            public void didOfflineOfUid(long uid) {
                // Only the current speaker leaving changes the mask; other uids are ignored.
                if (mPager != null && mOnMicUid == uid) {
                    mPager.showVideoMask(true, 3);
                }
            }

            @Override
            public void didAudioMuted(long uid, boolean muted) {
            }

            @Override
            public void didVideoMuted(long uid, boolean muted) {
                if (mPager == null) {
                    return;
                }
                // A video mute from the on-mic student shows mask 3, and unmuting restores mask 1.
                if (mOnMicUid == uid) {
                    if (muted) {
                        mPager.showVideoMask(false, 3);
                    } else {
                        mPager.showVideoMask(false, 1);
                    }
                }
            }

            // 收到远端第一帧视频
            @Override
            public void remotefirstVideoRecvWithUid(long uid) {
                // Recorded for any uid, so a later videoCallChoose can tell whether the chosen
                // student's video already arrived.
                mReceiveFirstVideoUid = uid;
                if (uid == mOnMicUid) {
                    mPager.showVideoMask(false, 1);
                }
            }

            @Override
            public void remotefirstAudioRecvWithUid(long uid) {

            }

            @Override
            public void onRemoteVideoStateChanged(long uid, int state) {
            }

            @Override
            public void onOnceLastMileQuality(int quality) {
            }
        });
        // 手动关闭麦克风和摄像头
        realStopPushStream();
        // 设置视频分辨率及码率
        mRtcEngine.setVideoEncoderConfiguration(320, 240, RTCEngine.RTCEngineVideoBitrate.VIDEO_BITRATE_100, RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_ADAPTIVE);
    }

    /**
     * 结束RTC
     */
    private void stopRTC(boolean isActivityDestroy) {
        VideoCallLog.simpleLog(mContext, "uNet stop rtc, leave channel.");
        if (mRtcEngine != null) {
            mRtcEngine.enableLocalAudio(false);
            // 按审核状态设置本地视频
            mRtcEngine.enableLocalVideo(getAuditStatus());
        }
        if (mRtcEngineProvider != null) {
            mRtcEngineProvider.release(isActivityDestroy);
        }
        if (videoCallDriver.isInTraningMode()) {
            videoCallDriver.openRtmpVolume(true);
        }
    }

    /**
     * The runnable reads the fields when it runs, not when it is posted, so several quick calls
     * all show the latest state.
     */
    private void updateUI() {
        if(mPager == null) {
            return;
        }
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mPager.updateUI(mSpeakingState, mRaiseHandState, mHasJoinRTC);
            }
        });
    }

    /**
     * Shows the on-mic student's video only when this student is not speaking, reusing a stored
     * view for that uid or creating one. After 500 ms the mask is set: state 1 gives 1; otherwise
     * 2 if the chosen uid's first frame has not arrived yet, else 1.
     */
    private void renderVideo() {
        if (mRtcEngine == null) {
            return;
        }
        if (mSpeakingState != 1) { // 自己不在上麦时渲染上麦者画面
            SurfaceView remoteView = mSurfaceViewMap.get(mOnMicUid);
            if (remoteView == null) {
                if (mRtcEngine != null) {
                    remoteView = mRtcEngine.createRendererView();
                    remoteView.setZOrderOnTop(true);
                    mSurfaceViewMap.put(mOnMicUid, remoteView);
                }
            }
            if (mRtcEngine != null) {
                mRtcEngine.setupRemoteVideo(remoteView, mOnMicUid);
            }
            if (mPager != null && remoteView != null) {
                mPager.removeRenderView();
                mPager.addRenderView(remoteView);
                remoteView.setZOrderMediaOverlay(true);
            }
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSpeakingState == 1) {
                    mPager.showVideoMask(false, 1);
                } else {
                    mPager.showVideoMask(false, mOnMicUid != mReceiveFirstVideoUid ? 2 : 1);
                }
            }
        }, 500);
    }

    /**
     * On success the engine is stored before startRTC reads it. Failure type 1 offers a reconnect
     * dialog; every other type only shows a toast.
     */
    private IRTCEngineProvider.RTCEngineCallback mRTCEngineCallback = new IRTCEngineProvider.RTCEngineCallback() {
        @Override
        public void onGetRTCEngine(RTCEngine rtcEngine) {
            mRtcEngine = rtcEngine;
            startRTC(mRtcEngineProvider);
        }

        @Override
        public void onGetRTCEngineFail(int failType, int errorCode) {
            if (failType != 1) {
                mVideoCallHelper.toast("引擎初始化失败");
            } else {
                showGetTokenFailDialog();
            }

        }
    };

    /**
     * "Yes" calls provide again with the same interaction id and callback, so a successful retry
     * follows the normal startRTC path. "No" only closes the dialog.
     */
    private void showGetTokenFailDialog() {
        VerifyCancelAlertDialog dialog = new VerifyCancelAlertDialog(mContext, ContextManager.getApplication(),
                false, 1);
        dialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mRtcEngineProvider != null){
                    mRtcEngineProvider.provide(mInteractId, mRTCEngineCallback);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.setVerifyShowText("是").setCancelShowText("否").initInfo("当前网络信号差，是否需要重连？").showDialog();
    }

    // 举手
    private View.OnClickListener raiseHandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mRaiseHandState == 0) {
                if (videoCallDriver.isChatForbidden()) {
                    mVideoCallHelper.toast("已被禁言，无法要麦");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                checkPermissions();
            } else {
                videoCallDriver.giveupMicro(mFrom, mInteractId);
                mRaiseHandState = 0;
                updateUI();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * Number of requested permissions still missing; it counts down as grants arrive.
     */
    private int unPermissionCount = 0;
    /**
     * Also read by the capture hook: while false, frames are replaced with the avatar.
     */
    private boolean hasPermission = false;
    /**
     * 是否检查过权限
     */
    private boolean checkPermission = false;

    /**
     * The count comes from the size of the missing-permission list. If nothing is missing and an
     * engine exists, the mic request is sent at once. Otherwise each grant counts down, and the
     * last one makes the engine leave and rejoin the room before sending the request.
     */
    private void checkPermissions() {
        checkPermission = true;
        unPermissionCount = XesPermission.checkPermissionUnPerList(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {
                logger.d("onFinish");
            }

            @Override
            public void onDeny(String permission, int position) {
                logger.d("onDeny: permission=" + permission + ", position=" + position);
            }

            @Override
            public void onGuarantee(String permission, int position) {
                logger.d("onGuarantee: permission=" + permission + ", position=" + position);
                if (unPermissionCount > 0) {
                    unPermissionCount--;
                }
                hasPermission = unPermissionCount == 0;
                logger.d("hasPermission=" + hasPermission);
                if (hasPermission && mRtcEngine != null) {
                    logToFile.d("checkPermissions:onGuarantee");
                    // 之前在直播间，此次权限申请成功，退出引擎重进
                    mRtcEngine.leaveRoom();
                    mRtcEngine.joinRoom();
                    // 上麦申请
                    linkMickRequest();
                }

            }
        }, 201, 202).size();
        logger.d("unPermissionCount=" + unPermissionCount);
        hasPermission = unPermissionCount == 0;
        logger.d("hasPermission=" + hasPermission);
        if (hasPermission && mRtcEngine != null) {
            linkMickRequest();
        }
    }

    /**
     * Needs an open session and an interaction id. Quality and link type default to 1 when no
     * provider exists. On success the pair's second value is kept as the class name and the state
     * becomes 1 (hand raised). A failure leaves the state at 0.
     */
    private void linkMickRequest() {
        if (!isVideoCallOn || mInteractId == null) {
            return;
        }
        int onceLastMileQuality = 1;
        int linkType = 1;
        if (mRtcEngineProvider != null) {
            onceLastMileQuality = mRtcEngineProvider.getOnceLastMileQuality();
            linkType = mRtcEngineProvider.getLinkType();
        }
        mVideoCallHelper.linkMicRequest(mInteractId, mFrom, onceLastMileQuality, linkType, new VideoCallHelper.Callback<Pair<String, String>>() {
            @Override
            public void onSuccess(Pair<String, String> data) {
                mClassName = data.second;
                mRaiseHandState = 1;
                updateUI();
            }

            @Override
            public void onFail(Throwable e) {
            }
        });
    }

    /**
     * 开始连麦rtc 推流
     */
    private void requestRTCRecord() {
        int linkType = 1;
        if (mRtcEngineProvider != null) {
            linkType = mRtcEngineProvider.getLinkType();
        }
        if (!isVideoCallOn || mInteractId == null) {
            return;
        }
        mVideoCallHelper.requestRTCRecord(mInteractId, mOnMicName, mClassName, linkType, null);
    }

    /**
     * 结束连麦rtc 推流
     */
    private void stopRTCRecord() {
        int linkType = 1;
        if (mRtcEngineProvider != null) {
            linkType = mRtcEngineProvider.getLinkType();
        }
        if (mInteractId == null) {
            return;
        }
        mVideoCallHelper.stopRTCRecord(mInteractId, linkType, null);
    }

    @Override
    public void onPopClick(int status) {
        switch (status) {
            case 0:
                mCloseAvatar = true;
                logToFile.d("POP onPopClick_mCloseAvatar=" + mCloseAvatar);
                VideoCallLog.snoVideoSwitch(videoCallDriver.getLiveAndBackDebug(), mInteractId, true);
                break;
            case 1:
                mCloseAvatar = false;
                logToFile.d("POP onPopClick_mCloseAvatar=" + mCloseAvatar);
                VideoCallLog.snoVideoSwitch(videoCallDriver.getLiveAndBackDebug(), mInteractId, false);
                break;
            default:
                break;
        }
    }

    /**
     * The avatar is a square whose side is 56/90 of the frame height. For 320x240, 240*56/90 = 149
     * after integer division. If loading fails, the call repeats with the built-in default head
     * image. Bitmap-to-YUV work runs on the io scheduler and is tracked in compositeDisposable.
     */
    private void getUserAvatar(final int width, final int height, final int rotation, Object headImg) {
        final int avatarWidth = height * 56 / 90;
        // 得到用户头像，重新计算尺寸
        ImageLoader.with(mContext).load(headImg).asCircle().asBitmap(new SingleConfig.BitmapListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(final Drawable drawable) {
                compositeDisposable.add(Observable.just(true).subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        getYUVBytes(drawable, width, height, rotation, avatarWidth, avatarWidth);
                    }
                }));
            }

            @Override
            public void onFail() {
                logToFile.d("getUserAvatar_onFail");
                getUserAvatar(width, height, rotation, R.drawable.personal_default_head_img);
            }
        });
    }

    /**
     * Draws the avatar centred on a full-frame background, then converts it to I420 in mBytes for
     * the capture hook. For 320x240 with size 149: l = (320-149)/2 = 85 and t = (240-149)/2 = 45,
     * giving dest (85, 45, 234, 194). If no bitmap can be taken from the drawable, the default
     * image is decoded instead, and drawBitmap still scales it into dest.
     */
    private void getYUVBytes(Drawable drawable, int width, int height, int rotation, int size, int size1) {
        Bitmap headBitmap1 = GlideDrawableUtil.getBitmap(drawable, logToFile, "getUserAvatar", "");
        Bitmap headBitmap;
        if (headBitmap1 == null) {
            logToFile.d("getUserAvatar_headBitmap == null");
            headBitmap = YUVUtils.decodeThumbBitmapForFile(mContext.getResources(), R.drawable.personal_default_head_img, width, height, rotation);
        } else {
            headBitmap = YUVUtils.resizeImage(headBitmap1, size, size1, rotation);
        }
        // 所有需要背景色可以在此处修改，后面不需要再修改了
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        final Canvas canvas = new Canvas(bmp);
        // The background colour depends on isBigLivePrimarySchool, and the whole frame is painted
        // before the avatar is drawn.
        if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
            canvas.drawColor(mContext.getResources().getColor(R.color.COLOR_FFF0C4));
        } else {
            canvas.drawColor(mContext.getResources().getColor(R.color.COLOR_F7F7F8));
        }
        Paint paint = new Paint();
        Rect src = new Rect(0, 0, headBitmap.getWidth(), headBitmap.getHeight());
        int l = (width - size) / 2;
        int t = (height - size1) / 2;
        Rect dest = new Rect(l, t, l + size, t + size1);
        canvas.drawBitmap(headBitmap, src, dest, paint);
        mBytes = YUVUtils.bitmapToI420(width, height, bmp);
        headBitmap.recycle();
    }


    @Override
    public void onVisitorLogin() {

    }

    /**
     * Maps true to "camerataken" and false to "rtcready" for the audit helper.
     */
    private void auditStatusChange(boolean status) {
        AuditHelper.getInstance().auditStatusChange(mContext, mGetInfo, status ? "camerataken" : "rtcready");
    }

    /**
     * Also used by stopRTC to decide whether local video stays enabled after the session ends.
     */
    @Override
    public boolean getAuditStatus() {
        return AuditHelper.getInstance().getAuditStatus(mContext);
    }
}
