/*
 * Runs the student side of a teacher-started video link-mic session in a live class. videoCallOn
 * shows the pager and fetches an RTC token. The token runs a last-mile network probe, and when the
 * probe quits, startRTC builds a fresh worker and joins the channel. Teacher notices arrive
 * through videoCallChoose, which either pushes the student's own camera or renders the chosen
 * peer, and defers both through waitingForJoinRTC until localUserJoindWithUid fires. Raising a
 * hand goes through a confirm dialog, a permission check and a handler message into
 * linkMicRequest. While pushing, captured frames can be overwritten with an I420 avatar built off
 * the main thread, and videoCallOff or destroy tears everything down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.config.VerticalVideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.config.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver.VideoCallDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager.BaseVideoCallPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager.VerticalVideoCallPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager.VideoCallPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager.VideoSwitchPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.AgoraUpload;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.CloudWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.MyEngineEventHandler;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcAuditStatusListener;
import com.evrirex.parentsmeeting.modules.livevideo.util.GlideDrawableUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.utils.YUVUtils;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Receives teacher commands through IVideoCallAction, the avatar on/off toggle from the horizontal
 * pager's popup, and answers audit-status queries for the RTC and relay code.
 */
public class VideoCallBll extends BusinessBaseBll implements IVideoCallAction, VideoSwitchPopupWindow.PopClickListener, RtcAuditStatusListener {
    /**
     * The only message VideoCallHandler reacts to; sendTarget posts it once an RTC engine exists.
     */
    public static final int MSG_PERMISSION_RESULT = 1;
    private Logger logger = LoggerFactory.getLogger("VideoCall");
    private VideoCallHelper mVideoCallHelper;
    private VideoCallDriver videoCallDriver;
    /**
     * Carries the delayed mode-change teardown, the 500 ms mask-hiding runnable, avatar rebuild
     * jobs and the permission message; destroy removes all of them.
     */
    private VideoCallHandler mHandler;
    /**
     * Built first for the network probe and discarded when the probe quits, then rebuilt by
     * startRTC; every engine access checks both the worker and its engine for null.
     */
    private CloudWorkerThreadPool mWorkerThread;
    private LogToFile mLogtf;


    private static final String SHARE_VIDEO_CALL_HINT = "video_call_hint";
    /** 是否正在视频连麦 */
    private boolean isVideoCallOn;
    /** 老师是否已经选择此学生（上麦） */
    private boolean hasBeenChoose;
    /** 是否已经开启RTC */
    private boolean isJoinedRTC;
    /** 是否已经绘制老师远端视频 */
    private AtomicBoolean startRemote = new AtomicBoolean();
    /** 已收到第一帧视频的用户 */
    private long mReceiveFirstVideoUid;
    /** 是否等待RTC加入 */
    private boolean waitingForJoinRTC;
    /** 是否属于被选中上麦的学生 */
    private boolean isSelfOnMic;
    /**
     * Uid of the first entry in the latest choose list, or -1 when nobody is on mic; it keys
     * mSurfaceViewMap and is compared with mReceiveFirstVideoUid to pick the mask mode.
     */
    private long mOnMicUid;
    /** 上麦学生名字 */
    private String mOnMicName;
    /** 上麦学生班级 */
    private String mOnMicClassName;
    /**
     * Overwritten by every videoCallOn call and sent with giveupMicro and linkMicRequest.
     */
    private String mFrom = "t";
    /**
     * Set by videoCallOn; linkMicRequest, requestRTCRecord and stopRTCRecord return early while it
     * is null.
     */
    private String mInteractId;
    private final LiveViewAction mViewManager;
    /**
     * Renderer views keyed by uid: startPushStream stores the student's own view under mSelfUid,
     * and renderVideo stores the on-mic peer's view under mOnMicUid. The map is cleared on off and
     * destroy, and an entry is dropped when its uid goes offline.
     */
    private Map<Long, SurfaceView> mSurfaceViewMap = new HashMap<>();
    /**
     * Created lazily on the first videoCallOn and reused by later sessions; off only hides it.
     */
    private BaseVideoCallPager mPager;
    /**
     * Set by videoCallChoose: 1 when the teacher picked this student, 2 when someone else holds
     * the mic, and 0 when the list is empty or a session starts.
     */
    private int mSpeakingState;
    /**
     * Becomes 1 after a successful linkMicRequest. It returns to 0 on give-up, a mode change, a
     * new session, teacherQuit or being taken off the mic. The raise-hand click branches on it.
     */
    private int mRaiseHandState;
    /**
     * Filled by getRTCToken and overwritten by the first value of linkMicRequest's pair; read only
     * when a new CloudWorkerThreadPool is constructed.
     */
    private String mRTCToken;
    private boolean destroyed;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * I420 avatar frame written by getYUVBytes and copied over captured frames; null until the
     * first build finishes.
     */
    private byte[] mBytes;
    /**
     * Parsed in the constructor and refreshed by onVisitorLogin; keys the local renderer in
     * mSurfaceViewMap.
     */
    private long mSelfUid;
    private AgoraUpload agoraUpload;
    /**
     * Log path reported by onEngineCreate, uploaded with liveId in stopRTC.
     */
    private String agoraLogFilePath;
    private String liveId;
    /**
     * Number of probe callbacks since enableLastmileTest reset it to 0.
     */
    private int rtcNetworkTestCount;
    /**
     * Latest probe quality, sent with linkMicRequest; stays 0 until the probe reports.
     */
    private int mNetworkQuality;
    /**
     * Parsed once in the constructor and passed to every VideoCallHelper request.
     */
    private int mLinkType;
    /**
     * Rotation of the last captured frame that triggered an avatar rebuild.
     */
    private int mRotation;
    /**
     * Set by videoCallOn; needRtcCover requires it to be 1.
     */
    private int mRtcPushArea;
    /**
     * Second value of linkMicRequest's pair, sent with requestRTCRecord.
     */
    private String mClassName;

    /**
     * Reads student id, live id, link type and both permission flags up front, so the capture
     * callback can cover frames before checkPermissions has ever run.
     */
    public VideoCallBll(Context context, LiveViewAction viewManager, LiveGetInfo isBackgroundOrOff, VideoCallHelper videoCallHelper, VideoCallDriver videoCallDriver) {
        super(context, viewManager, isBackgroundOrOff);
        mLogtf = new LogToFile(context, "VideoCall");
        mViewManager = viewManager;
        this.videoCallDriver = videoCallDriver;
        this.mVideoCallHelper = videoCallHelper;
        mHandler = new VideoCallHandler(this);
        // Long.parseLong throws NumberFormatException on a null or non-numeric id, so construction
        // fails in that case.
        mSelfUid = Long.parseLong(isBackgroundOrOff.getStuId());
        agoraUpload = new AgoraUpload(context);
        liveId = isBackgroundOrOff.getId();
        mLinkType = videoCallHelper.safeParseInt(isBackgroundOrOff.getProperties(102, "linkType"));
        // Cached flags; checkPermissions and onGuarantee refresh them later.
        hasCameraPermission = XesPermission.checkPermissionHave(context, 201);
        hasAudioPermission = XesPermission.checkPermissionHave(context, 202);
    }

    @Override
    public void onVisitorLogin() {
        // Re-reads the student id after a visitor logs in. An empty or unparsable id leaves
        // mSelfUid unchanged, because the catch swallows the parse error.
        String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        if (!TextUtils.isEmpty(stuId)) {
            try {
                mSelfUid = Long.parseLong(stuId);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onModeChange(String oldMode, final String mode, boolean trueLeaveFalseEnter) {
        // Acts only on a real mode change; oldMode must not be null.
        if (!oldMode.equals(mode)) {
            logger.d("onModeChange: oldMode=" + oldMode + ", mode=" + mode + ", isPresent=" + trueLeaveFalseEnter);
            // A pending hand-raise is withdrawn on the server before the session is torn down.
            if (mRaiseHandState == 1) {
                mRaiseHandState = 0;
                videoCallDriver.giveupMicro(mFrom, mInteractId);
            }
            // Teardown runs 2200 ms later; videoCallOn removes this runnable, so a session
            // restarted inside that window survives.
            mHandler.postDelayed(modeChangeRun, 2200);
        }
    }

    /**
     * Passes "modeChange" so videoCallOff leaves the RTCControler action type untouched.
     */
    Runnable modeChangeRun = new Runnable() {
        @Override
        public void run() {
            videoCallOff("modeChange");
        }
    };

    @Override
    public void videoCallOn(String interactId, String from, int rtcPushArea, String source) {
        // These three are stored before the isVideoCallOn guard, so a repeated call during a
        // session updates them without restarting anything.
        mInteractId = interactId;
        mFrom = from;
        mRtcPushArea = rtcPushArea;
        VideoCallLog.simpleLog(mContext, "videoCallOn will execute, source=" + source + ", isVideoCallOn=" + isVideoCallOn);
        if (isVideoCallOn) {
            return;
        }
        //开始连麦
        hasBeenChoose = false;
        videoCallDriver.log("开启视频连麦");
        mHandler.removeCallbacks(modeChangeRun);
        // Vertical lives get VerticalVideoCallPager; only the horizontal VideoCallPager gets the
        // popup listener, so onPopClick can only come from it.
        if (mPager == null) {
            if (mGetInfo.isVerticalLive()) {
                mPager = new VerticalVideoCallPager(mContext, videoCallDriver, mViewManager, false, mGetInfo);
            } else {
                mPager = new VideoCallPager(mContext, videoCallDriver, mViewManager, false, mGetInfo);
                VideoCallPager videoCallPager = (VideoCallPager) mPager;
                videoCallPager.setPopClickListener(this);
            }
            mPager.setRaiseHandClickListener(raiseHandClickListener);
            mPager.setInteractionId(mInteractId);
        }
        // Refreshed on every session start, including when the pager is reused.
        mPager.setHalfBodyState(mVideoCallHelper.isHalfBodyState());
        mPager.on();

        VideoCallLog.snoShow(videoCallDriver.getLiveAndBackDebug(), interactId);
        mSpeakingState = 0;
        mRaiseHandState = 0;
        updateUI();
        if (mGetInfo.isVerticalLive()) {
            mVideoCallHelper.toast("老师发起了视频连麦");
        }
        // Set before the token request, so callbacks from the probe and RTC see an active session.
        isVideoCallOn = true;
        // Calls getRTCToken at once. Its success starts the probe, whose onQuit calls startRTC,
        // which finally joins the channel.
        getRTCTokenDelay();
        VideoCallLog.simpleLog(mContext, "videoCallOn, source=" + source);
        logger.d("videoCallOn, show dialog and get RTCToken!");
    }

    @Override
    public void videoCallOff(String source) {
        // A mode-change teardown keeps the current action type; every other source resets it to
        // idle, even when no session is on.
        if (!"modeChange".equals(source)) {
            RTCControler.setActionType("idle");
        }
        VideoCallLog.simpleLog(mContext, "videoCallOff will execute, source=" + source + ", isVideoCallOn=" + isVideoCallOn);
        if (!isVideoCallOn) {
            return;
        }
        videoCallDriver.log("关闭视频连麦");
        //结束连麦
        if (mPager != null) {
            mPager.off();
        }
        // Resets session state; -1 is the "no uid" value used by the mask comparisons.
        isVideoCallOn = false;
        isJoinedRTC = false;
        isSelfOnMic = false;
        mOnMicUid = -1;
        mReceiveFirstVideoUid = -1;
        mOnMicName = "";
        mOnMicClassName = "";
        mSurfaceViewMap.clear();
        // Leaves the channel, uploads the engine log and removes any teacher cover view.
        stopRTC();

        if (mGetInfo.isVerticalLive()) {
            mVideoCallHelper.toast("老师已结束连麦");
        }
        // Undoes the openRtmpVolume(false) made when the channel was joined.
        videoCallDriver.openRtmpVolume(true);
        VideoCallLog.simpleLog(mContext, "videoCallOff, source=" + source);

        // 视频连麦挂断时触发
        if (videoCallDriver.isVerticalLive()) {
            VerticalVideoCallLog.snoCallResult(videoCallDriver.getLiveAndBackDebug(), mInteractId, hasBeenChoose);
        } else {
            VideoCallLog.snoOver(videoCallDriver.getLiveAndBackDebug(), mInteractId);
        }
        hasBeenChoose = false;

        // clear rather than dispose keeps the container usable for the next session's avatar jobs;
        // destroy disposes it for good.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    @Override
    public void videoCallHandNum(int handNum) {
        if (mPager != null) {
            mPager.updateHandNum(handNum);
        }
    }

    //老师选中此学生上麦(news：数组，里面如果没有自己，则下麦)
    @Override
    public void videoCallChoose(int orderType, List<StudentEntity> news, boolean withSelf) {
        // Notices are ignored before a pager exists or while no session is on.
        if (mPager == null) {
            return;
        }
        if (!isVideoCallOn) {
            return;
        }
        videoCallDriver.log("选中上麦notice：orderType=" + orderType + ", " + news);
        // Only the first entry is read. For example, a notice with news=[B] and withSelf=false
        // while this student speaks shows the mask, stops pushing, sets state 2, renders B, and
        // finally removes the local view.
        if (news.size() > 0) {
            mOnMicName = news.get(0).getName();
            mOnMicClassName = news.get(0).getClassName();
            mOnMicUid = XesConvertUtils.tryParseLong(news.get(0).getId(), 0L);
        }
        boolean removeView = false;
        if (withSelf) {//老师选中了自己
            // A repeated self-choose returns early, skipping updateUI and the list handling below.
            if (mSpeakingState == 1) {
                return;
            }
            hasBeenChoose = true;
            isSelfOnMic = true;
            mSpeakingState = 1;
            mVideoCallHelper.toast("老师已给麦");
            // Before the channel join, pushing is deferred; localUserJoindWithUid replays it.
            if (isJoinedRTC) { //RTC加入频道成功
                startPushStream();
            } else {
                waitingForJoinRTC = true;
            }
            mPager.showVideoMask(false, 1);
        } else {
            // The mask mode depends on whether the new speaker's first frame has already arrived
            // and whether the channel is joined.
            if (mOnMicUid == mReceiveFirstVideoUid) {
                mPager.showVideoMask(true, 1);
            } else {
                mPager.showVideoMask(true, isJoinedRTC ? 2 : 1);
            }
            isSelfOnMic = false;
            // Only a student who was speaking stops pushing; removeView defers removal of the
            // local view until after updateUI.
            if (mSpeakingState == 1) {
                mVideoCallHelper.toast("连麦结束，已下麦");
                stopPushStream();
                mRaiseHandState = 0;
                removeView = true;
            }
            mSpeakingState = 2;
        }
        // An empty list overrides the state set above to 0, even when withSelf was true, and
        // clears all speaker data.
        if (news.size() == 0) {
            mSpeakingState = 0;
            if (mPager != null) {
                mPager.setSpeaker("", "");
                mPager.showVideoMask(true, 1);
            }
            mOnMicName = "";
            mOnMicClassName = "";
            mOnMicUid = -1;
            mReceiveFirstVideoUid = -1;
        } else {
            // orderType 1 with another student on mic shows the random-pick toast.
            if (orderType == 1 && mSpeakingState == 2) {
                mVideoCallHelper.toast("老师已随机给麦");
            }
            // The render is deferred until the channel is joined, like the push above.
            if (isJoinedRTC) { //RTC加入频道成功
                renderVideo();
            } else {
                waitingForJoinRTC = true;
            }
        }
        updateUI();
        //停止绘制本地上麦视频
        if (removeView) {
            // Removes the local view that startPushStream stored under mSelfUid.
            if (mPager != null) {
                mPager.removeRenderView(mSurfaceViewMap.get(mSelfUid));
            }
        }
        //停止绘制远程上麦视频
        if (news.size() == 0) {
            if (mPager != null) {
                mPager.removeRenderView();
            }
        }
    }

    @Override
    public void teacherQuit() {
        // The hand state is reset before the empty notice, so the updateUI inside videoCallChoose
        // already shows it cleared.
        mRaiseHandState = 0;
        // Goes through the pager and isVideoCallOn guards of videoCallChoose, so it does nothing
        // when no session is on.
        videoCallChoose(0, Collections.EMPTY_LIST, false);
    }

    @Override
    public void destroy() {
        // Unlike videoCallOff, this tears down regardless of isVideoCallOn.
        destroyed = true;
        if (mPager != null) {
            mPager.off();
        }
        mSurfaceViewMap.clear();
        stopRTC();
        if (videoCallDriver != null) {
            videoCallDriver.openRtmpVolume(true);
        }
        if (mHandler != null) {
            // Drops every pending runnable and message, including a scheduled modeChangeRun.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (compositeDisposable != null) {
            // After dispose, an RxJava CompositeDisposable disposes anything added later, so late
            // avatar jobs never run.
            compositeDisposable.dispose();
        }
    }

    //举手后申请上麦
    public void linkMicRequest() {
        // Reached from VideoCallHandler after both permission flags are true. On success it stores
        // the pair (token, class name) and marks the hand as raised.
        if (!isVideoCallOn) {
            return;
        }
        if (mInteractId == null) {
            return;
        }
        // Sends the probe's quality, which is 0 if the probe never reported a nonzero value.
        mVideoCallHelper.linkMicRequest(mInteractId, mFrom, mNetworkQuality, mLinkType, new VideoCallHelper.Callback<Pair<String, String>>() {
            @Override
            public void onSuccess(Pair<String, String> data) {
                mRTCToken = data.first;
                mClassName = data.second;
                mRaiseHandState = 1;
                updateUI();
            }

            @Override
            public void onFail(Throwable ex) {
                mVideoCallHelper.toast("举手失败，请重试");
            }
        });
    }

    private void renderVideo() {
        // Without an engine nothing is rendered, including the speaker label.
        if (mWorkerThread != null && mWorkerThread.getRtcEngine() != null) {
            //显示正在发言的学生信息
            if (mPager != null) {
                mPager.setSpeaker(mOnMicName, mOnMicClassName);
            }
            // The student's own stream is drawn by startPushStream, so only another speaker's
            // remote view is built here.
            if (mSpeakingState != 1) {
                //绘制远程上麦视频
                SurfaceView remoteRender = mSurfaceViewMap.get(mOnMicUid);
                // Each uid keeps one renderer, reused across notices until it goes offline or the
                // session ends.
                if (remoteRender == null) {
                    remoteRender = mWorkerThread.getRtcEngine().createRendererView();
                    remoteRender.setZOrderOnTop(true);
                    mSurfaceViewMap.put(mOnMicUid, remoteRender);
                }
                mWorkerThread.getRtcEngine().setupRemoteVideo(remoteRender, mOnMicUid);
                if (mPager != null) {
                    // The pager shows one render view at a time, so the previous view is removed
                    // first.
                    mPager.removeRenderView();
                    mPager.addRenderView(remoteRender);
                    remoteRender.setZOrderMediaOverlay(true);
                }
            }
            //隐藏遮罩
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mSpeakingState == 1) {
                        //自己上麦
                        mPager.showVideoMask(false, 1);
                    } else {
                        //是否已经收到此用户的第一帧视频
                        mPager.showVideoMask(false, mOnMicUid != mReceiveFirstVideoUid ? 2 : 1);
                    }
                }
            }, 500);
        }
    }

    private View.OnClickListener raiseHandClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // State 0 asks to go on mic; any other state gives the mic up.
            if (mRaiseHandState == 0) {
                if (videoCallDriver.isChatForbidden()) {//已被禁言
                    mVideoCallHelper.toast("已被禁言，无法要麦");
                    // Tracked here because this early return skips the tracking call at the end.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Whether the pager asks for confirmation decides between a dialog and a direct
                // permission check.
                if (mPager.showConformDlg(1)) {
                    final ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
                    dialog.initInfo(mContext.getString(R.string.apply_video_call), null);
                    dialog.setVerifyBtnListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            checkPermissions();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    dialog.showDialog();
                } else {
                    checkPermissions();
                }
            } else {
                // Giving up clears the hand locally without waiting for a server reply.
                if (mPager.showConformDlg(2)) {
                    final ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
                    dialog.initInfo(mContext.getString(R.string.cancel_video_call), null);
                    dialog.setVerifyBtnListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            videoCallDriver.giveupMicro(mFrom, mInteractId);
                            mRaiseHandState = 0;
                            updateUI();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    dialog.showDialog();
                } else {
                    videoCallDriver.giveupMicro(mFrom, mInteractId);
                    mRaiseHandState = 0;
                    updateUI();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * The runnable is posted through LiveMainHandler and reads the three fields when it runs, not
     * when it is posted.
     */
    private void updateUI() {
        if (mPager != null) {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPager.updateUI(mSpeakingState, mRaiseHandState, isJoinedRTC);
                }
            });
        }
    }

    private void getRTCTokenDelay() {
        getRTCToken();
    }

    private void getRTCToken() {
        // Success starts the network probe. Failure shows a reconnect dialog whose "yes" button
        // calls this method again, once per tap.
        mVideoCallHelper.getRTCToken(mInteractId, mLinkType, new VideoCallHelper.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                mRTCToken = data;
                enableLastmileTest();
            }

            @Override
            public void onFail(Throwable ex) {
                showGetTokenFailDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getRTCToken();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        });
    }

    private void showGetTokenFailDialog(View.OnClickListener okListener) {
        // Only the confirm button gets a listener; cancel just closes the dialog.
        VerifyCancelAlertDialog dialog = new VerifyCancelAlertDialog(mContext, ContextManager.getApplication(), false, 1);
        dialog.setVerifyBtnListener(okListener);
        dialog.setVerifyShowText("是").setCancelShowText("否").initInfo("当前网络信号差，是否需要重连？").showDialog();
    }

    private void requestRTCRecord() {
        // Called once the local preview starts in startPushStream. Its success result is ignored,
        // and a failure offers the same retry dialog as the token request.
        if (!isVideoCallOn) {
            return;
        }
        if (mInteractId == null) {
            return;
        }
        mVideoCallHelper.requestRTCRecord(mInteractId, mOnMicName, mClassName, mLinkType, new VideoCallHelper.Callback<ResponseEntity>() {
            @Override
            public void onSuccess(ResponseEntity data) {
            }

            @Override
            public void onFail(Throwable ex) {
                showGetTokenFailDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestRTCRecord();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        });
    }

    private void stopRTCRecord() {
        // Fire-and-forget: the helper gets a null callback.
        if (mInteractId == null) {
            return;
        }
        mVideoCallHelper.stopRTCRecord(mInteractId, mLinkType, null);
    }

    private void startRTC() {
        // When called from the probe's onQuit the worker has just been set to null, so a fresh
        // pool is built with the current token.
        if (mWorkerThread == null) {
            mWorkerThread = new CloudWorkerThreadPool(mContext.getApplicationContext(), mRTCToken, this);
        }
        mWorkerThread.eventHandler().addEventHandler(rtcEngineEventListener);
        // Local video capture follows the audit status; local audio starts disabled until this
        // student is chosen.
        mWorkerThread.setEnableLocalVideo(getAuditStatus());
        mWorkerThread.setEnableLocalAudio(false);
        mWorkerThread.setOnEngineCreate(new CloudWorkerThreadPool.OnEngineCreate() {
            @Override
            public void onEngineCreate(RTCEngine mRtcEngine, String filePath) {
                // Starts muted with a 240x320 portrait encoder for vertical lives and 320x240
                // landscape otherwise, so nothing is sent until startPushStream unmutes.
                if (mRtcEngine != null) {
                    agoraLogFilePath = filePath;
                    mRtcEngine.muteLocalVideo(true);
                    mRtcEngine.muteLocalAudio(true);
                    if (mGetInfo.isVerticalLive()) {
                        //编码配置
                        mRtcEngine.setVideoEncoderConfiguration(240, 320, RTCEngine.RTCEngineVideoBitrate.VIDEO_BITRATE_100, RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_FIXED_PORTRAIT);
                    } else {
                        //编码配置
                        mRtcEngine.setVideoEncoderConfiguration(320, 240, RTCEngine.RTCEngineVideoBitrate.VIDEO_BITRATE_100, RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_FIXED_LANDSCAPE);
                    }
                    //关闭镜像
                    mRtcEngine.setMirror(false);
                }
                // stopRTC may have cleared the worker before the engine finished creating; the
                // channel is then not joined.
                if (mWorkerThread == null) {
                    return;
                }
                mWorkerThread.joinChannel(new CloudWorkerThreadPool.OnJoinChannel() {
                    @Override
                    public void onJoinChannel(int result) {
                        videoCallDriver.log("加入rtc channel=" + result);
                        // Negative join results are reported only for horizontal lives.
                        if (result < 0 && !videoCallDriver.isVerticalLive()) {
                            //rtc_log_business
                            VideoCallLog.snoJoinRTC(videoCallDriver.getLiveAndBackDebug(), mInteractId, false, "joinChannel=" + result);
                        }
                        VideoCallLog.simpleLog(mContext, "加入rtc channel=" + result);
                    }
                });
            }
        });
        mWorkerThread.start();
        videoCallDriver.log("准备加入rtc channel");
        VideoCallLog.simpleLog(mContext, "准备加入rtc channel");
    }

    /**
     * Leaves the channel with audio disabled and video muted, while capture stays enabled only if
     * audit needs it.
     */
    public void stopRTC() {
        if (mWorkerThread != null) {
            videoCallDriver.log("stop rtc, leave channel.");
            VideoCallLog.simpleLog(mContext, "stop rtc, leave channel.");
            RTCEngine rtcEngine = mWorkerThread.getRtcEngine();
            if (rtcEngine != null) {
                rtcEngine.enableLocalAudio(false);
                rtcEngine.enableLocalVideo(getAuditStatus());
                rtcEngine.muteLocalVideo(true);
                rtcEngine.muteLocalAudio(true);
            }
            mWorkerThread.leaveChannel();
            mWorkerThread.eventHandler().removeEventHandler(rtcEngineEventListener);
            mWorkerThread.exit();
            // While audit is active the worker reference is kept and only exited; otherwise it is
            // dropped.
            if (!getAuditStatus()) {
                mWorkerThread = null;
            }
            if (agoraUpload != null) {
                agoraUpload.upload(agoraLogFilePath, liveId);
            }
        }
        // startRemote is set only when a teacher cover view was drawn, so the cover is removed
        // only in that case.
        if (startRemote.get()) {
            startRemote.set(false);
            if (surfaceV == null) {
                return;
            }
            removeSurfaceView();
        }
    }

    private void startPushStream() {
        // The action type changes even if the engine is missing and the push is skipped.
        RTCControler.setActionType("videocall");
        if (mWorkerThread == null || mWorkerThread.getRtcEngine() == null) {
            return;
        }
        // Reports the camera as taken and starts the media relay before publishing.
        auditStatusChange(true);
        videoCallDriver.log("上麦(自己)");
        VideoCallLog.simpleLog(mContext, "self: rtc start push");
        // Mutes first, switches to broadcaster, enables capture, then unmutes; the frame listener
        // is installed before the preview, so every captured frame can be covered.
        mWorkerThread.getRtcEngine().muteLocalVideo(true);
        mWorkerThread.getRtcEngine().muteLocalAudio(true);
        mWorkerThread.getRtcEngine().setRole(RTCEngine.RTCRole.RTCRoleBroadcaster);
        mWorkerThread.getRtcEngine().enableLocalVideo(true);
        mWorkerThread.getRtcEngine().enableLocalAudio(true);
        mWorkerThread.getRtcEngine().muteLocalVideo(false);
        mWorkerThread.getRtcEngine().muteLocalAudio(false);
        mWorkerThread.getRtcEngine().setMediaVideoProcessListener(mMediaVideoProcess);
        SurfaceView surface = mWorkerThread.getRtcEngine().createRendererView();
        if (surface != null) {
            surface.setZOrderOnTop(true);
            mPager.removeRenderView();
            mPager.addRenderView(surface);
            mWorkerThread.getRtcEngine().setupLocalVideo(surface);
            mWorkerThread.getRtcEngine().startPreview();
            // Stored under the student's own uid, so videoCallChoose can later remove exactly this
            // view.
            mSurfaceViewMap.put(mSelfUid, surface);
            surface.setZOrderMediaOverlay(true);
            // Recording is requested only when a renderer view was created.
            requestRTCRecord();
        }
    }

    private RTCEngine.IRTCMediaVideoProcess mMediaVideoProcess = new RTCEngine.IRTCMediaVideoProcess() {
        @Override
        public void didCapturedVideoData(final RTCEngine.RTCVideoData sourceFrame) {
            // Runs per captured frame and may replace its pixels in place. Vertical lives are
            // never covered.
            if (sourceFrame == null) {
                return;
            }
            if (mGetInfo.isVerticalLive()) {
                return;
            }
            //发送给远端的数据
            if (sourceFrame.data == null) {
                mLogtf.d("didCapturedVideoData_data.data == null");
                return;
            }
            if (sourceFrame.width == 0 || sourceFrame.height == 0 || sourceFrame.data.length == 0) {
                mLogtf.d("didCapturedVideoData_data.width==" + sourceFrame.width + ",data.height==" + sourceFrame.height + ",data.data.length==" + sourceFrame.data.length);
                return;
            }
            // An avatar rebuild is posted while no buffer exists or when the rotation differs from
            // the last one seen, so the cover follows device rotation.
            if (mBytes == null || mRotation != sourceFrame.rotation) {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getUserAvatar(sourceFrame.width, sourceFrame.height, sourceFrame.rotation, mGetInfo.getStuImg());
                        }
                    });
                }
                mRotation = sourceFrame.rotation;
            }

            //关闭摄像头画面或无摄像头权限时用头像覆盖
            if (mCloseAvatar || !hasCameraPermission) {
                if (mBytes != null && mBytes.length != 0) {
                    try {
                        // Copies mBytes.length bytes over the start of the frame; if the frame
                        // array is shorter, the exception is logged and the frame goes out as
                        // captured.
                        System.arraycopy(mBytes, 0, sourceFrame.data, 0, mBytes.length);
                    } catch (Exception e) {
                        mLogtf.e("System.arraycopy throw exception", e);
                        e.printStackTrace();
                    }
                } else {
                    mLogtf.d("didCapturedVideoData_mBytes == null / mBytes.length == 0");
                }
            }
        }

        @Override
        public void didRenderVideoData(long uid, RTCEngine.RTCVideoData renderFrame) {

        }
    };

    /**
     * The head size is 56/90 of the frame height, using integer math: a 240-high frame gives
     * 240*56/90 = 149 pixels. A load failure retries with the bundled default head drawable.
     */
    private void getUserAvatar(final int w, final int h, final int rotation, final Object headUrl) {
        final int defaultHeadSize = h * 56 / 90;
        ImageLoader.with(mContext).load(headUrl).asCircle().asBitmap(new SingleConfig.BitmapListener() {

            @Override
            public void onSuccess(final Drawable bitmap) {
                // The bitmap-to-I420 conversion runs on the io scheduler inside
                // compositeDisposable, so off and destroy can cancel it.
                compositeDisposable.add(Observable.just(true).subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        getYUVBytes(bitmap, w, h, rotation, defaultHeadSize, defaultHeadSize);
                    }
                }));
            }

            @Override
            public void onFail() {
                mLogtf.d("getUserAvatar_onFail");
                getUserAvatar(w, h, rotation, R.drawable.personal_default_head_img);
            }
        });
    }


    /**
     * Builds a width x height background and scales the head into a centered square. For 320x240
     * with size 149: left=(320-149)/2=85 and top=(240-149)/2=45, so the head fills
     * (85,45)-(234,194). The result is converted to I420 into mBytes.
     */
    private void getYUVBytes(Drawable bitmap, int width, int height, int rotation, int defaultHeadSizeW, int defaultHeadSizeH) {
        Bitmap headBitmap = GlideDrawableUtil.getBitmap(bitmap, mLogtf, "getUserAvatar", "");
        Bitmap defaultHead;
        // If the drawable cannot become a bitmap, the default head resource is decoded instead.
        if (headBitmap == null) {
            mLogtf.d("getUserAvatar_headBitmap == null");
            defaultHead = YUVUtils.decodeThumbBitmapForFile(mContext.getResources(), R.drawable.personal_default_head_img, width, height, rotation);
        } else {
            defaultHead = YUVUtils.resizeImage(headBitmap, defaultHeadSizeW, defaultHeadSizeH, rotation);
        }
        Bitmap backgroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(backgroundBitmap);
        // Primary-school big lives use a different background colour; every other live uses the
        // second.
        if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
            canvas.drawColor(mContext.getResources().getColor(R.color.COLOR_FFF0C4));
        } else {
            canvas.drawColor(mContext.getResources().getColor(R.color.COLOR_F7F7F8));
        }
        Paint paint = new Paint();
        Rect headRect = new Rect(0, 0, defaultHead.getWidth(), defaultHead.getHeight());
        int left = (width - defaultHeadSizeW) / 2;
        int top = (height - defaultHeadSizeH) / 2;
        Rect headSrcRect = new Rect(left, top, left + defaultHeadSizeW, top + defaultHeadSizeH);
        canvas.drawBitmap(defaultHead, headRect, headSrcRect, paint);  //直接拷贝到目标位置
        mBytes = YUVUtils.bitmapToI420(width, height, backgroundBitmap);
        // Only the scaled head is recycled; the background bitmap is left to the garbage collector
        // after conversion.
        defaultHead.recycle();
    }

    private void stopPushStream() {
        // Reverses startPushStream: audio off, capture following audit, muted, audience role,
        // preview stopped, frame listener removed, recording stopped and relay stopped.
        RTCControler.setActionType("idle");
        if (mWorkerThread == null || mWorkerThread.getRtcEngine() == null) {
            return;
        }
        videoCallDriver.log("下麦(自己)");
        VideoCallLog.simpleLog(mContext, "self: rtc stop push");
        mWorkerThread.getRtcEngine().enableLocalAudio(false);
        //视频采集保持与审核状态一致
        mWorkerThread.getRtcEngine().enableLocalVideo(getAuditStatus());
        mWorkerThread.getRtcEngine().muteLocalVideo(true);
        mWorkerThread.getRtcEngine().muteLocalAudio(true);
        mWorkerThread.getRtcEngine().setRole(RTCEngine.RTCRole.RTCRoleAudience);
        mWorkerThread.getRtcEngine().stopPreview();
        mWorkerThread.getRtcEngine().setMediaVideoProcessListener(null);
        stopRTCRecord();
        auditStatusChange(false);
    }

    //试网络-----------------------Start--------------------------
    /**
     * 开始试网络
     */
    private void enableLastmileTest() {
        // Reuses or creates the worker and resets the callback count. The probe stops at the first
        // nonzero quality within the first two callbacks, or at the second if both are 0. For
        // example, qualities 0 then 3 stop at count 2 with mNetworkQuality=3.
        videoCallDriver.log("开始RTC网络探测");
        VideoCallLog.simpleLog(mContext, "开始RTC网络探测");
        if (mWorkerThread == null) {
            mWorkerThread = new CloudWorkerThreadPool(mContext.getApplicationContext(), mRTCToken, this);
        }
        rtcNetworkTestCount = 0;
        mWorkerThread.enableLastmileTest(new MyEngineEventHandler.OnLastmileQuality() {
            @Override
            public void onLastmileQuality(int quality) {
                rtcNetworkTestCount++;
                // Later callbacks still overwrite the stored quality even though they no longer
                // stop the probe.
                mNetworkQuality = quality;
                if (rtcNetworkTestCount <= 2) {
                    if (mNetworkQuality != 0) {
                        logger.d("RTC网络探测：onLastmileQuality quality=" + mNetworkQuality);
                        if (mWorkerThread != null) {
                            mWorkerThread.disableLastmileTest();
                        }
                    } else if (rtcNetworkTestCount == 2) {//第2次仍为0时也结束探测
                        logger.d("RTC网络探测：onLastmileQuality quality=" + mNetworkQuality);
                        if (mWorkerThread != null) {
                            mWorkerThread.disableLastmileTest();
                        }
                    }
                }
            }

            @Override
            public void onQuit() {
                // The probe's worker is exited and dropped, so startRTC builds a new pool for the
                // real channel.
                videoCallDriver.log("RTC网络探测结束: mNetworkQuality=" + mNetworkQuality);
                VideoCallLog.simpleLog(mContext, "RTC网络探测结束: mNetworkQuality=" + mNetworkQuality);
                mWorkerThread.exit();
                mWorkerThread = null;
                //开启RTC
                startRTC();
            }
        });
    }
    //试网络-----------------------End--------------------------

    private RTCEngine.IRtcEngineEventListener rtcEngineEventListener = new RTCEngine.IRtcEngineEventListener() {
        // Fired when this client joins the channel: it marks the join, replays a deferred push or
        // render, and mutes RTMP playback.
        @Override
        public void localUserJoindWithUid(long uid) {
            videoCallDriver.log("joinedRTC, localUserJoindWithUid: " + uid);
            if (!videoCallDriver.isVerticalLive()) {
                //rtc_log_business
                VideoCallLog.snoJoinRTC(videoCallDriver.getLiveAndBackDebug(), mInteractId, true, null);
            }
            VideoCallLog.simpleLog(mContext, "joinedRTC, localUserJoindWithUid: " + uid);
            // Set before updateUI so the pager sees the joined state.
            isJoinedRTC = true;
            //此时老师已经给麦，但是加入频道还没有成功，等待频道加入成功后进行相关绘制或推流
            if (waitingForJoinRTC) {
                if (mSpeakingState == 1) {
                    startPushStream();
                }
                renderVideo();
                waitingForJoinRTC = false;
            }
            // RTC audio replaces the RTMP stream while in the channel; videoCallOff and destroy
            // turn it back on.
            videoCallDriver.openRtmpVolume(false);
            updateUI();
        }

        @Override
        public void remotefirstVideoRecvWithUid(final long uid) {
            logger.d("RTC remotefirstVideoRecvWithUid: uid=" + uid
                    + "， 所在线程 : " + Thread.currentThread().getName());
            // Uids are compared as decimal strings with the teacher ids. When cover is needed the
            // teacher stream is drawn over the video area; otherwise the uid is recorded for the
            // mask decisions.
            if (needRtcCover() && (("" + uid).equals(mGetInfo.getMainTeacherId()) || ("" + uid).equals(mGetInfo.getTeacherId()))) {
                startRemote.set(true);
                doRenderRemoteUi(uid);
            } else {
                mReceiveFirstVideoUid = uid;
                // The mask hides as soon as the on-mic student's first frame arrives.
                if (uid == mOnMicUid) {
                    mPager.showVideoMask(false, 1);
                }
            }
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {
            logger.d("RTC remotefirstAudioRecvWithUid: uid=" + uid);
        }

        @Override
        public void remoteUserJoinWitnUid(long uid) {
            logger.d("RTC remoteUserJoinWitnUid: uid=" + uid);
        }

        @Override
        public void didOfflineOfUid(long uid) {
            logger.d("RTC didOfflineOfUid: uid=" + uid);
            // A teacher leaving removes the cover view; any other uid loses its cached renderer,
            // and the mask shows if it was the speaker.
            if (mGetInfo != null && (("" + uid).equals(mGetInfo.getMainTeacherId()) || ("" + uid).equals(mGetInfo.getTeacherId()))) {
                removeSurfaceView();
            } else {
                mSurfaceViewMap.remove(uid);
                if (uid == mOnMicUid) {
                    mPager.showVideoMask(true, 3);
                }
            }
        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {
            logger.d("RTC didAudioMuted: uid=" + uid + ", muted=" + muted);
        }

        @Override
        public void didVideoMuted(final long uid, final boolean muted) {
            mLogtf.d("RTC didVideoMuted: uid=" + uid + ", muted=" + muted
                    + "， 所在线程 : " + Thread.currentThread().getName());
            // Only the on-mic uid's mute state changes the mask.
            if (mPager != null) {
                if (uid == mOnMicUid) {
                    if (muted) {
                        mPager.showVideoMask(true, 3);
                    } else {
                        mPager.showVideoMask(false, 1);
                    }
                }
            }
        }

        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode code) {
            logger.d("RTC didOccurError: code=" + code);
        }

        @Override
        public void connectionChangedToState(RTCConnectionStateType state, String reason) {
            logger.d("RTC connectionChangedToState: state=" + state + ", reason=" + reason);
        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {
            mLogtf.d("RTC onRemoteVideoStateChanged: uid=" + uid + ", state=" + state);
            // Teacher streams are ignored here because they are drawn as the cover view instead.
            if (mGetInfo != null && (("" + uid).equals(mGetInfo.getMainTeacherId()) || ("" + uid).equals(mGetInfo.getTeacherId()))) {
                return;
            }
            if (mPager == null) {
                return;
            }
            //不是视频流显示遮罩，是视频流关闭遮罩
            if (state == 2 && mOnMicUid != -1) {
                mPager.showVideoMask(false, 1);
            } else if (state == 4) {
                mPager.showVideoMask(true, 2);
            }
        }

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY lastmileQuality) {
            logger.d("RTC onOnceLastMileQuality: lastmileQuality=" + lastmileQuality);
        }

        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats stats) {
            if (AppConfig.DEBUG) {
                logger.d("RTC reportRtcStats: stats=" + stats);
            }
        }

        @Override
        public void reportAudioVolumeOfSpeaker(long uid, int volumn) {

        }
    };

    private void doRenderRemoteUi(final long uid) {
        // Posted to the main thread because RTC callbacks may arrive on another thread. An earlier
        // cover view is removed first, so at most one exists.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWorkerThread == null) {
                    return;
                }
                removeSurfaceView();
                surfaceV = mWorkerThread.getRtcEngine().createRendererView();
                surfaceV.setZOrderOnTop(true);
                surfaceV.setZOrderMediaOverlay(true);
                mWorkerThread.getRtcEngine().setupRemoteVideo(surfaceV, uid);
                RelativeLayout.LayoutParams surfaceVP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
                // The view is sized to the video rectangle from LiveVideoPoint. For example,
                // x3=100, x4=740, y2=50 and y3=410 give a 640x360 view placed at (100,50).
                int width = liveVideoPoint.x4 - liveVideoPoint.x3;
                int height = liveVideoPoint.y3 - liveVideoPoint.y2;
                surfaceVP.width = width;
                surfaceVP.height = height;
                surfaceVP.topMargin = liveVideoPoint.y2;
                surfaceVP.leftMargin = liveVideoPoint.x3;
                mViewManager.addView(new LiveVideoLevel(-1), surfaceV, surfaceVP);
            }
        });
    }

    /**
     * Teacher cover view added by doRenderRemoteUi; null when none is shown.
     */
    private SurfaceView surfaceV;

    private void removeSurfaceView() {
        // The reference is cleared only when the view is attached; a detached view stays
        // referenced.
        if (surfaceV != null && surfaceV.getParent() != null) {
            ((ViewGroup) surfaceV.getParent()).removeView(surfaceV);
            surfaceV = null;
        }
    }

    /**
     * Holds the owner weakly so a queued message does not keep it alive, and re-checks both
     * permission flags before requesting the mic.
     */
    private static class VideoCallHandler extends Handler {
        private WeakReference<VideoCallBll> ref;

        public VideoCallHandler(VideoCallBll bll) {
            ref = new WeakReference<>(bll);
        }

        @Override
        public void handleMessage(Message msg) {
            if (ref == null || ref.get() == null) {
                return;
            }
            if (msg.what == MSG_PERMISSION_RESULT && ref.get().hasAudioPermission && ref.get().hasCameraPermission) {
                ref.get().linkMicRequest();
            }
        }
    }


    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Written by the constructor, checkPermissions and onGuarantee; read by the frame cover and by
     * VideoCallHandler.
     */
    private boolean hasCameraPermission = false;
    private boolean hasAudioPermission = false;

    /**
     * 是否拥有进入连麦的权限
     */
    private void checkPermissions() {
        // Refreshes both flags. With both granted and an engine present, the request goes out at
        // once; otherwise the system permission flow runs first.
        hasCameraPermission = XesPermission.checkPermissionHave(mContext, 201);
        hasAudioPermission = XesPermission.checkPermissionHave(mContext, 202);
        logger.d("checkPermissionHave,hasCameraPermission=" + hasCameraPermission + ",hasAudioPermission=" + hasAudioPermission);
        if (hasCameraPermission && hasAudioPermission && mWorkerThread != null && mWorkerThread.getRtcEngine() != null) {
            sendTarget();
        } else {
            XesPermission.checkPermissionUnPerList(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {
                    logger.d("onFinish");
                    // The flags here are the ones updated by onGuarantee during the flow.
                    if (hasAudioPermission && hasCameraPermission) {
                        sendTarget();
                    }
                }

                @Override
                public void onDeny(String permission, int position) {
                    logger.d("onDeny: permission=" + permission + ", position=" + position);
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    logger.d("onGuarantee: permission=" + permission + ", position=" + position);
                    // Maps the granted Android permission name onto the matching flag.
                    if ("android.permission.CAMERA".equals(permission)) {
                        hasCameraPermission = true;
                    } else if ("android.permission.RECORD_AUDIO".equals(permission)) {
                        hasAudioPermission = true;
                    }
                    logger.d("hasCameraPermission=" + hasCameraPermission + ",hasAudioPermission=" + hasAudioPermission);
                }
            }, 201, 202);
        }
    }

    private void sendTarget() {
        // Without an engine no request is sent, so raising a hand does nothing before the channel
        // setup has created one.
        if (mWorkerThread == null || mWorkerThread.getRtcEngine() == null) {
            return;
        }
        mHandler.obtainMessage(MSG_PERMISSION_RESULT).sendToTarget();
    }

    /*判断是否需要数据覆盖*/
    private boolean needRtcCover() {
        // Cover requires push area 1, live info present and a horizontal live. It then applies in
        // "in-training" mode, or when the live is neither half-body nor the 1v6 pattern.
        if (mRtcPushArea == 1
                && mGetInfo != null
                && !mGetInfo.isVerticalLive()
        ) {
            if ("in-training".equals(mGetInfo.getMode())) {
                return true;
            }
            if (!mGetInfo.isHalfBodyLive() && !LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param status 0:关闭摄像头画面，用头像覆盖;1:恢复摄像头画面
     */
    @Override
    public void onPopClick(int status) {
        // The capture callback reads the flag on the next frame, so the switch takes effect
        // without touching the engine. Values other than 0 and 1 are ignored.
        switch (status) {
            case 0: {
                mCloseAvatar = true;
                mLogtf.d("POP onPopClick_mCloseAvatar=" + mCloseAvatar);
                VideoCallLog.snoVideoSwitch(videoCallDriver.getLiveAndBackDebug(), mInteractId, true);
            }
            break;
            case 1: {
                mCloseAvatar = false;
                mLogtf.d("POP onPopClick_mCloseAvatar=" + mCloseAvatar);
                VideoCallLog.snoVideoSwitch(videoCallDriver.getLiveAndBackDebug(), mInteractId, false);
            }
            break;
            default:
                break;
        }
    }

    private void auditStatusChange(boolean isStart) {
        // Reports "camerataken" when the student starts pushing and "rtcready" when pushing stops.
        AuditHelper.getInstance().auditStatusChange(mContext, mGetInfo, isStart ? "camerataken" : "rtcready");
        if (isStart) {
            // The relay token is fetched once and then cached in srcToken for later pushes. If the
            // fetch fails, no relay is started for this push.
            if (srcToken != null) {
                AuditHelper.getInstance().startChannelMediaRelay(mContext, srcToken);
            } else {
                mVideoCallHelper.getRTCToken(mInteractId, 3, "0", mLinkType, new VideoCallHelper.Callback<String>() {

                    @Override
                    public void onSuccess(String data) {
                        srcToken = data;
                        AuditHelper.getInstance().startChannelMediaRelay(mContext, srcToken);
                    }

                    @Override
                    public void onFail(Throwable ex) {

                    }
                });
            }
        } else {
            AuditHelper.getInstance().stopChannelMediaRelay(mContext);
        }
    }

    /**
     * False by default, so real camera frames are sent until the popup turns the avatar on.
     */
    private boolean mCloseAvatar;

    /**
     * Read by startRTC, stopRTC and stopPushStream to keep local capture enabled while audit needs
     * it.
     */
    @Override
    public boolean getAuditStatus() {
        return AuditHelper.getInstance().getAuditStatus(mContext);
    }

    /**
     * Cached relay token from auditStatusChange; nothing in this class clears it.
     */
    String srcToken;

}
