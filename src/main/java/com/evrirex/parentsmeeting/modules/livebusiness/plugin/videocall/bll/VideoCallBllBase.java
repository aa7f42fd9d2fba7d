/*
 * Runs a student's side of a live-class video call: it toggles the call panel, handles raising a
 * hand and applying for the mic, joins an RTC room, and previews whichever student the teacher
 * chose. When the student is chosen, it publishes their own audio and video, starts recording and
 * a media relay, and stops all three when they leave the mic. Shared state ties the steps
 * together: mSpeakingState (0 nobody, 1 self, 2 another student), mRaiseHandState (0 or 1), and
 * the joined and waiting flags. These flags let a mic choice that arrives before the RTC join be
 * carried out later in rtcJoinRoom. While publishing, a capture hook can replace camera frames
 * with a composed avatar image, and teacher or counselor video may be shown in a separate header
 * view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.bll;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;

import com.eaydu.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.http.bean.CounselorInfoProxy;
import com.evrirex.base.live.framework.http.bean.ExtraInfoProxy;
import com.evrirex.base.live.framework.http.bean.RtcConfig;
import com.evrirex.base.live.framework.http.bean.TeacherInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomState;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.base.live.rtc.strategy.DefaultStrategy;
import com.evrirex.base.live.rtc.strategy.VideoConfiguration;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.IVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.driver.VideoCallDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http.CommonCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http.VideoCallRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.BaseVideoCallView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.TeacherHeaderView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.VideoSwitchPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.util.GlideDrawableUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.YUVUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the popup's click listener for the avatar toggle and as the action interface the
 * video call driver calls into.
 */
public class VideoCallBllBase implements VideoSwitchPopupWindow.PopClickListener, IVideoCallAction {

    /**
     * Sent once camera and audio permission are confirmed; VideoCallHandler turns it into
     * linkMicRequest.
     */
    public static final int MSG_PERMISSION_RESULT = 1;
    protected final Context mContext;
    protected final IRtcBridgeProvider mRtcBridge;
    protected final VideoCallDriver mVideoCallDriver;
    protected final BaseVideoCallView mView;
    protected final DataStorage mDataStorage;
    protected final VideoCallHelper mVideoCallHelper;
    protected final VideoCallLog mBusinessLog;
    protected final DLLoggerToDebug mDebugLog;
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * 0 means no hand raised; it becomes 1 only after applyMic succeeds, and returns to 0 on
     * give-up, mode change, teacher quit or being moved off the mic.
     */
    protected int mRaiseHandState;
    private final VideoCallHandler mHandler;
    private TeacherHeaderView mTeacherHeaderView;
    private long mSelfUid;
    private String mOnMicName;
    private String mOnMicClassName;
    private long mOnMicUid;
    private boolean isVideoCallOn;
    private boolean isJoinedRTC;
    /**
     * 0 means no one is on the mic, 1 means this user is on it, and 2 means another student is;
     * previewOthers and the delayed mask update read it.
     */
    private int mSpeakingState;
    private boolean isSelfOnMic;
    /**
     * Set when a mic choice arrives before the RTC room has joined; rtcJoinRoom then runs the
     * deferred preview and push and clears it.
     */
    private boolean waitingForJoinRTC;
    private IRtcRoom mRtcRoom;
    protected String mInteractId;
    /**
     * Sent with mic give-up and request calls; videoCallOn overwrites this default.
     */
    protected String mFrom = "t";
    private boolean hasBeenChoose;
    /**
     * True only while teacher or counselor video is rendered in the header view, so that stopRTC
     * knows the header must be removed.
     */
    private final AtomicBoolean startRemote = new AtomicBoolean();
    /**
     * Key in the data storage's temp data; true means captured frames are replaced by the avatar
     * image while publishing.
     */
    private static final String KEY_CLOSE_AVATAR = "video_call_close_avatar";
    /**
     * I420 frame holding the avatar composed on the background, built on an io thread by
     * getYUVBytes and copied over captured frames.
     */
    private byte[] mBytes;
    /**
     * Rotation that mBytes was last requested for; a captured frame with a different rotation
     * triggers a rebuild.
     */
    private int mRotation;
    /**
     * Last non-teacher uid whose first remote video frame arrived; compared with mOnMicUid to pick
     * the mask mode, and reset to -1 when the call ends or the mic list empties.
     */
    private long mReceiveFirstVideoUid;
    private String mClassName;
    /**
     * Filled from the last-mile probe or from uid-0 network reports, and sent along with the mic
     * request.
     */
    private int mNetworkQuality;
    /**
     * Cached media relay token, reused by startChannelMediaRelay and cleared in videoCallOff so
     * each call fetches a new one.
     */
    String srcToken;

    /**
     * Reads the user id through stringToInt, takes the context from the room provider's weak
     * reference, and wires the view's raise-hand and popup callbacks to this object.
     */
    public VideoCallBllBase(VideoCallDriver videoCallDriver, BaseVideoCallView view, DataStorage dataStorage, VideoCallHelper videoCallHelper, DLLoggerToDebug debugLog, VideoCallLog businessLog) {
        mVideoCallDriver = videoCallDriver;
        mView = view;
        mDataStorage = dataStorage;
        mVideoCallHelper = videoCallHelper;
        mDebugLog = debugLog;
        mBusinessLog = businessLog;
        mSelfUid = XesConvertUtils.stringToInt(dataStorage.getUserInfo().getId());
        mHandler = new VideoCallHandler(this);
        mContext = videoCallDriver.getLiveRoomProvider().getWeakRefContext().get();
        mRtcBridge = videoCallDriver.getLiveRoomProvider().getRtcBridge();
        view.setRaiseHandClickListener(getOnRaiseHandClick());
        view.setPopClickListener(this);
    }

    @Override
    public void attachRTCRoom(IRtcRoom rtcRoom) {
        mRtcRoom = rtcRoom;
        mRtcRoom.setEventListener(getRTCEventListener());
        DefaultStrategy strategy = new DefaultStrategy(mVideoCallDriver.getInitModuleJsonStr(), mDataStorage.getPlanInfo(),
                mDataStorage.getCourseInfo());
        VideoConfiguration videoConfiguration = new VideoConfiguration(320, 240, 10, 120, RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_ADAPTIVE);
        strategy.setVideoConfiguration(videoConfiguration);
        mRtcRoom.setStrategy(mContext, strategy);
        mRtcRoom.initWithToken();
        mRtcRoom.setMirror(false);
        mRtcRoom.enableLastmileProbeTest();
        mRtcRoom.enableVideoNetStream(mSelfUid, false);
        mRtcRoom.enableAudioNetStream(mSelfUid, false);
    }

    @Override
    public void rtcJoinRoom() {
        isJoinedRTC = true;
        if (waitingForJoinRTC) {
            long id = XesConvertUtils.stringToInt(mDataStorage.getUserInfo().getId());
            if (mOnMicUid == id) {
                previewMyself();
                startPushStream();
                startRTCRecord();
            } else {
                previewOthers();
            }
            waitingForJoinRTC = false;
        }
        mVideoCallDriver.openRtmpVolume(false);
        updateUI();
    }

    @Override
    public void onResume() {
        mDebugLog.d("onResume permission = " + hasAudioAndCameraPermission());
    }

    @Override
    public void onPause() {
        mDebugLog.d("onPause");
    }

    @Override
    public void onDestroy() {
        mView.off();
        stopRTC();
        mVideoCallDriver.openRtmpVolume(true);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        mDebugLog.d("onDestroy");
    }

    @Override
    public void onModeChange() {
        if (mRaiseHandState == 1) {
            mRaiseHandState = 0;
            mVideoCallDriver.giveUpMicro(mFrom, mInteractId);
        }
        videoCallOff("modeChange");
    }

    @Override
    public void videoCallOn(String id, String from) {
        if (isVideoCallOn) {
            return;
        }
        mInteractId = id;
        mFrom = from;
        hasBeenChoose = false;
        mBusinessLog.snoShow(id);

        mView.on();
        mSpeakingState = 0;
        mRaiseHandState = 0;
        updateUI();
        isVideoCallOn = true;
    }

    @Override
    public void videoCallOff(String id) {
        if (!isVideoCallOn) {
            return;
        }
        hasBeenChoose = false;
        mView.off();
        if (mSpeakingState == 1) {
            stopPushStream();
            stopRTCRecord();
            mSpeakingState = 0;
        }
        srcToken = null;
        isVideoCallOn = false;
        isJoinedRTC = false;
        isSelfOnMic = false;
        mOnMicUid = -1;
        mReceiveFirstVideoUid = -1;
        mOnMicName = "";
        mOnMicClassName = "";
        stopRTC();
        mVideoCallDriver.openRtmpVolume(true);
        mBusinessLog.snoOver(mInteractId);
        compositeDisposable.clear();
    }

    @Override
    public void videoCallChoose(String id, int type, List<StudentEntity> list, boolean flag) {
        if (!isVideoCallOn) {
            return;
        }
        if (!XesEmptyUtils.isEmpty(list)) {
            mOnMicName = list.get(0).getName();
            mOnMicClassName = list.get(0).getClassName();
            mOnMicUid = Long.parseLong(list.get(0).getId());
        }
        if (flag) { // 选到自己
            if (mSpeakingState == 1) {
                return;
            }
            hasBeenChoose = true;
            isSelfOnMic = true;
            mSpeakingState = 1;
            toast("老师已给麦");
            if (isJoinedRTC) {
                previewMyself();
                startPushStream();
                startRTCRecord();
            } else {
                waitingForJoinRTC = true;
            }
            mView.showVideoMask(false, 1);
        } else {
            // Mask mode: if the chosen uid already delivered its first frame, mode 1 is used;
            // otherwise mode 2 once joined, or mode 1 before joining.
            if (mOnMicUid == mReceiveFirstVideoUid) {
                mView.showVideoMask(true, 1);
            } else {
                mView.showVideoMask(true, isJoinedRTC ? 2 : 1);
            }
            isSelfOnMic = false;
            if (mSpeakingState == 1) { // 之前在麦上，需要下麦
                toast("连麦结束，已下麦");
                stopPushStream();
                stopRTCRecord();
                mRaiseHandState = 0;
            }
            mSpeakingState = 2;
        }
        if (XesEmptyUtils.isEmpty(list)) {
            mSpeakingState = 0;
            if (mView != null) {
                mView.setSpeaker("", "");
                mView.showVideoMask(true, 1);
            }
            mOnMicName = "";
            mOnMicClassName = "";
            mOnMicUid = -1;
            mReceiveFirstVideoUid = -1;
        } else {
            // type 1 together with another student on the mic shows the random-pick toast; this
            // user's own pick already showed its toast above.
            if (type == 1 && mSpeakingState == 2) {
                toast("老师已随机给麦");
            }
            // Runs for a self pick as well, but previewOthers skips the remote view when
            // mSpeakingState is 1 and only sets the speaker and schedules the mask update.
            if (isJoinedRTC) {
                previewOthers();
            } else {
                waitingForJoinRTC = true;
            }
        }
        updateUI();
        // Runs after updateUI has been queued, so the render view is dropped only for an empty mic
        // list.
        if (XesEmptyUtils.isEmpty(list)) {
            mView.removeRenderView();
        }
    }

    @Override
    public void videoCallHandNum(int num) {
        mView.updateHandNum(num);
    }

    @Override
    public void teacherQuit() {
        mRaiseHandState = 0;
        videoCallChoose(mInteractId, 0, Collections.EMPTY_LIST, false);
    }

    @Override
    public void onPopClick(int tag) {

        switch (tag) {
            case 0:
                mDataStorage.getTempData().putBoolean(KEY_CLOSE_AVATAR, true);
                mDebugLog.d("POP onPopClick_mCloseAvatar= true");
                mBusinessLog.snoVideoSwitch(mInteractId, true);
                break;
            case 1:
                mDataStorage.getTempData().putBoolean(KEY_CLOSE_AVATAR, false);
                mDebugLog.d("POP onPopClick_mCloseAvatar= false");
                mBusinessLog.snoVideoSwitch(mInteractId, false);
                break;
            default:
                break;
        }
    }

    /**
     * 调起文本消息
     */
    protected void toast(String message) {
        BigLiveToast.showToast(message, LiveBussUtil.isPrimary(mDataStorage));
    }

    protected View.OnClickListener getOnRaiseHandClick() {
        // With no hand raised, a click starts the permission check, which reaches linkMicRequest
        // through the handler. With a hand raised, it gives up the mic and resets the state at
        // once, without waiting for a server reply. The click is then reported to the Sensors Data
        // tracker.
        return v -> {
            if (mRaiseHandState == 0) {
                checkPermissions();
            } else {
                mVideoCallDriver.giveUpMicro(mFrom, mInteractId);
                mRaiseHandState = 0;
                updateUI();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        };
    }

    protected int getLinkType() {
        // Returns linkType from the init module JSON; a missing key gives 0 through optInt, and
        // unparsable JSON also returns 0.
        String initModuleJsonStr = mVideoCallDriver.getInitModuleJsonStr();
        try {
            JSONObject jsonObject = new JSONObject(initModuleJsonStr);
            return jsonObject.optInt("linkType");
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    protected RtcEventListenerAdapter getRTCEventListener() {
        return new RtcEventListenerAdapter() {
            @Override
            public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY rtc_lastmile_quality) {
                mDebugLog.d("onOnceLastMileQuality " + rtc_lastmile_quality);
                mNetworkQuality = rtc_lastmile_quality.getValue();
                if (mNetworkQuality != 0) {
                    mRtcRoom.disableLastmileProbeTest();
                    if (RoomState.DEFAULT.equals(mRtcRoom.getRoomInfo().getRoomState())
                            || RoomState.INIT_OVER.equals(mRtcRoom.getRoomInfo().getRoomState())) {
                        mRtcRoom.joinRoom();
                    }
                }
            }

            @Override
            public void onNetworkQuality(long uid, int txQuality, int rxQuality) {
                super.onNetworkQuality(uid, txQuality, rxQuality);
                if (uid == 0) {
                    mNetworkQuality = rxQuality;
                }
            }

            @Override
            public void remotefirstVideoRecvWithUid(long uid) {
                super.remotefirstVideoRecvWithUid(uid);
                mDebugLog.d("remotefirstVideoRecvWithUid " + uid);
                TeacherInfoProxy teacherInfo = mDataStorage.getTeacherInfo();
                final CounselorInfoProxy counselorInfo = mDataStorage.getCounselorInfo();
                if (mVideoCallDriver.needRtcCover() && (("" + uid).equals(teacherInfo.getId())
                        || ("" + uid).equals(counselorInfo.getId()))) {
                    startRemote.set(true);
                    doRenderRemoteUi(uid);
                } else {
                    mReceiveFirstVideoUid = uid;
                    if (uid == mOnMicUid) {
                        mView.showVideoMask(false, 1);
                    }
                }
            }

            @Override
            public void didOfflineOfUid(long uid) {
                super.didOfflineOfUid(uid);
                mDebugLog.d("didOfflineOfUid " + uid);

                TeacherInfoProxy teacherInfo = mDataStorage.getTeacherInfo();
                final CounselorInfoProxy counselorInfo = mDataStorage.getCounselorInfo();
                if (("" + uid).equals(teacherInfo.getId()) || ("" + uid).equals(counselorInfo.getId())) {
                    startRemote.set(false);
                    removeSurfaceView();
                } else {
                    if (uid == mOnMicUid) {
                        mView.showVideoMask(true, 3);
                    }
                }
            }

            @Override
            public void didVideoMuted(long uid, boolean muted) {
                super.didVideoMuted(uid, muted);
                mDebugLog.d("didVideoMuted uid = " + uid + " , muted = " + muted);
                if (mView == null) {
                    return;
                }
                if (uid == mOnMicUid) {
                    if (muted) {
                        mView.showVideoMask(true, 3);
                    } else {
                        mView.showVideoMask(false, 1);
                    }
                }
            }

            @Override
            public void onRemoteVideoStateChanged(long uid, int state) {
                super.onRemoteVideoStateChanged(uid, state);
                TeacherInfoProxy teacherInfo = mDataStorage.getTeacherInfo();
                final CounselorInfoProxy counselorInfo = mDataStorage.getCounselorInfo();
                if (("" + uid).equals(teacherInfo.getId()) || ("" + uid).equals(counselorInfo.getId())) {
                    return;
                }
                if (mView == null) {
                    return;
                }
                if (state == 2 && mOnMicUid != -1) { // 视频状态返回为解冻,需要清除true状态
                    mView.showVideoMask(false, 1);
                } else if (state == 4) { // 网络已冻结
                    mView.showVideoMask(true, 2);
                }
            }
        };
    }

    /**
     * Leaves the room before destroying it, and detaches the capture hook so avatar replacement
     * stops. getAndSet-style handling of startRemote removes the header only if remote rendering
     * had started.
     */
    protected void stopRTC() {
        if (mRtcRoom != null) {
            mRtcRoom.leaveRoom();
            mRtcRoom.destroy();
        }
        if (mRtcBridge != null) {
            mRtcBridge.removeMediaVideoProcessListener(mediaVideoProcess);
        }
        if (startRemote.get()) {
            startRemote.set(false);
            removeSurfaceView();
        }
        mDebugLog.d("stopRTC");
    }

    /**
     * The audit state is reported before switching to broadcaster and enabling this user's
     * streams; the relay then starts, and the capture hook is attached so that avatar replacement
     * can act on outgoing frames.
     */
    private void startPushStream() {
        if (mRtcRoom != null) {
            auditStatusChange(true);
            mRtcRoom.setRole(RTCEngine.RTCRole.RTCRoleBroadcaster);
            mRtcRoom.enableVideoNetStream(mSelfUid, true);
            mRtcRoom.enableAudioNetStream(mSelfUid, true);
            startChannelMediaRelay();
            mDebugLog.d("startPushStream");
        }
        mRtcBridge.addMediaVideoProcessListener(mediaVideoProcess);
    }

    /**
     * Runs in the reverse order of startPushStream: the relay stops first, then the role and
     * streams go back to audience, and the audit state is reported last as rtcready.
     */
    protected void stopPushStream() {
        if (mRtcRoom != null) {
            stopChannelMediaRelay();
            mRtcRoom.setRole(RTCEngine.RTCRole.RTCRoleAudience);
            mRtcRoom.enableVideoNetStream(mSelfUid, false);
            mRtcRoom.enableAudioNetStream(mSelfUid, false);
            mDebugLog.d("stopPushStream");
            auditStatusChange(false);
        }
        if (mRtcBridge != null) {
            mRtcBridge.removeMediaVideoProcessListener(mediaVideoProcess);
        }
    }

    /**
     * Here mOnMicUid is this user's uid. If no renderer view is returned, the method returns
     * before the old view is removed, so the previous render stays on screen.
     */
    private void previewMyself() {
        mView.setSpeaker(mOnMicName, mOnMicClassName);
        SurfaceView localSurfaceView = mRtcRoom.obtainRendererView(mOnMicUid);
        if (localSurfaceView == null) {
            return;
        }
        localSurfaceView.setZOrderMediaOverlay(true);
        mView.removeRenderView();
        mView.addRenderView(localSurfaceView);
    }

    /**
     * While this user is speaking, no remote view is fetched; otherwise the method subscribes to
     * the chosen uid's audio and video and replaces the render view, even when the renderer
     * returned null.
     */
    private void previewOthers() {
        if (mRtcRoom == null) {
            return;
        }
        mView.setSpeaker(mOnMicName, mOnMicClassName);
        if (mSpeakingState != 1) {
            SurfaceView remoteSurfaceView = mRtcRoom.obtainRendererView(mOnMicUid);
            if (remoteSurfaceView != null) {
                remoteSurfaceView.setZOrderMediaOverlay(true);
            }
            mRtcRoom.enableVideoNetStream(mOnMicUid, true);
            mRtcRoom.enableAudioNetStream(mOnMicUid, true);
            mView.removeRenderView();
            mView.addRenderView(remoteSurfaceView);
        }
        // After 500 ms the mask is lifted: mode 1 for this user, and for others mode 2 until that
        // uid's first frame is seen. For example, if uid 42 is chosen after 42's first frame
        // arrived, mode 1 is used.
        mHandler.postDelayed(() -> {
            if (mSpeakingState == 1) {
                mView.showVideoMask(false, 1);
            } else {
                mView.showVideoMask(false, mOnMicUid != mReceiveFirstVideoUid ? 2 : 1);
            }
        }, 500);
    }

    /**
     * Posted to the main thread so RTC and network callbacks can call it; the state is read when
     * the task runs, not when it is posted.
     */
    void updateUI() {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mView != null) {
                mView.updateUI(mSpeakingState, mRaiseHandState, isJoinedRTC);
            }
        });
    }

    /**
     * Runs on the main thread. The header view is created once and reused, and its old surface is
     * removed before a new one is added, so repeated first-frame events do not stack views.
     */
    private void doRenderRemoteUi(final long uid) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mRtcRoom == null) {
                return;
            }
            if (mTeacherHeaderView == null) {
                mTeacherHeaderView = new TeacherHeaderView(mContext);
            }
            // 移除老师视频布局
            removeSurfaceView();
            // 创建老师视频 SurfaceView
            SurfaceView remoteView = mRtcRoom.obtainRendererView(uid);
            if (remoteView == null) {
                return;
            }
            remoteView.setZOrderOnTop(true);
            remoteView.setZOrderMediaOverlay(true);
            mTeacherHeaderView.addSurfaceView(remoteView);
            mVideoCallDriver.getLiveRoomProvider().addView(mVideoCallDriver, mTeacherHeaderView, "teacher_view", new LiveViewRegion("teacher_header"));

        });
    }

    /**
     * Does nothing if the header view was never created.
     */
    private void removeSurfaceView() {
        if (mTeacherHeaderView != null) {
            mTeacherHeaderView.removeSurfaceView();
            mVideoCallDriver.getLiveRoomProvider().removeView(mTeacherHeaderView);
        }
    }

    /**
     * When both permissions are already held, the result message is sent at once. Otherwise the
     * permission helper is invoked with codes 201 and 202 as given, and only onFinish re-checks; a
     * denial does nothing, so the hand stays down.
     */
    void checkPermissions() {
        if (hasAudioAndCameraPermission()) {
            mHandler.obtainMessage(MSG_PERMISSION_RESULT).sendToTarget();
        } else {
            XesPermission.checkPermissionUnPerList(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {
                    if (hasAudioAndCameraPermission()) {
                        mHandler.obtainMessage(MSG_PERMISSION_RESULT).sendToTarget();
                    }
                }

                @Override
                public void onDeny(String s, int i) {
                }

                @Override
                public void onGuarantee(String s, int i) {
                }
            }, 201, 202);
        }
    }

    /**
     * Both the camera and audio permissions must be granted; either one missing returns false.
     */
    private boolean hasAudioAndCameraPermission() {
        boolean permission = XesPermission.hasSelfPermission(mContext, "android.permission.CAMERA");
        permission &= XesPermission.hasSelfPermission(mContext, "android.permission.RECORD_AUDIO");
        return permission;
    }

    /**
     * Holds the object weakly so pending messages do not keep it alive. It is built with the
     * no-argument Handler constructor in this class's constructor, so it runs on the Looper of the
     * thread that created this object.
     */
    private static class VideoCallHandler extends Handler {
        private final WeakReference<VideoCallBllBase> ref;

        public VideoCallHandler(VideoCallBllBase bll) {
            ref = new WeakReference<>(bll);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoCallBllBase bll = ref.get();
            if (ref != null && bll != null) {
                if (msg.what == MSG_PERMISSION_RESULT) {
                    // Permission is checked again when the message is handled, because it could
                    // change between posting and handling.
                    if (bll.hasAudioAndCameraPermission()) {
                        bll.linkMicRequest();
                    }
                }
            }
        }
    }

    /**
     * Does nothing outside a call or without an interact id. On success it forwards the queue and
     * link counts, the network quality and the three flags (as 0 or 1) to the driver, stores the
     * class name for recording, and marks the hand raised. On error it only shows a retry toast,
     * so the state stays 0.
     */
    private void linkMicRequest() {
        if (!isVideoCallOn || mInteractId == null) {
            return;
        }
        mVideoCallHelper.applyMic(mInteractId, getLinkType(), XesConvertUtils.stringToLong(getRoomId()), new CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // 排麦
                boolean isPlanLinkFlag = jsonObject.optBoolean("planLinkFlag", false);
                String token = jsonObject.optString("token");
                int linkNum = jsonObject.optInt("linkNum", 0);
                int applyNum = jsonObject.optInt("applyNum", 0);
                int isRecommended = jsonObject.optBoolean("isRecommend", false) ? 1 : 0;
                int isNew = jsonObject.optBoolean("isNew", false) ? 1 : 0;
                int isRenewal = jsonObject.optBoolean("isRenewal", false) ? 1 : 0;
                mClassName = jsonObject.optString("className");
                mVideoCallDriver.requestMicro(applyNum, linkNum, mNetworkQuality, mFrom, isNew, isRenewal, isRecommended, mDataStorage.getCounselorInfo().getName(), mClassName, mInteractId);
                mRaiseHandState = 1;
                updateUI();
            }

            @Override
            public void onError(Throwable error) {
                toast("举手失败，请重试");
            }
        });
    }

    /**
     * Needs an active call and an interact id. It uses mClassName from the last successful mic
     * request, which is null if no request has succeeded.
     */
    private void startRTCRecord() {
        if (!isVideoCallOn || mInteractId == null) {
            return;
        }
        mVideoCallHelper.startRecord(mInteractId, mOnMicName, mClassName, getLinkType(), XesConvertUtils.stringToLong(getRoomId()), getVideoSize(), null);
    }

    /**
     * Does not check isVideoCallOn, so it also works from videoCallOff and from being moved off
     * the mic.
     */
    protected void stopRTCRecord() {
        if (mInteractId == null) {
            return;
        }
        mVideoCallHelper.stopRecord(mInteractId, getLinkType(), XesConvertUtils.stringToLong(getRoomId()), null);
    }

    /**
     * Uses the tutor room in training mode and the teacher room otherwise; it returns null when
     * the extra info or the RTC config is missing.
     */
    private String getRoomId() {
        ExtraInfoProxy extraInfo = mDataStorage.getExtraInfo();
        if (extraInfo != null) {
            RtcConfig rtcConfig = extraInfo.getRtcConfig();
            if (rtcConfig != null) {
                return !mVideoCallDriver.isInTrainingMode() ? rtcConfig.getTeacherRoomId() : rtcConfig.getTutorRoomId();
            }
        }
        return null;
    }

    /**
     * The avatar is drawn as a square whose side is height * 56 / 90 with integer division; for
     * example, a height of 240 gives 149. If loading fails, it retries with the default head
     * image, and successful decoding moves to an io thread whose subscription is tracked for
     * cleanup.
     */
    private void getUserAvatar(final int width, final int height, final int rotation, Object avatar) {
        final int previewHeight = height * 56 / 90;
        final int previewWidth = previewHeight;
        ImageLoader.with(mContext)
                .load(avatar)
                .asCircle()
                .asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(final Drawable drawable) {

                        Disposable subscribe = Observable.just(true)
                                .subscribeOn(Schedulers.io())
                                .subscribe(aBoolean -> getYUVBytes(drawable, width, height, rotation, previewWidth, previewHeight));
                        compositeDisposable.add(subscribe);
                    }

                    @Override
                    public void onFail() {
                        mDebugLog.d("getUserAvatar_onFail");
                        getUserAvatar(width, height, rotation, R.drawable.personal_default_head_img);
                    }
                });
    }

    /**
     * Fills a frame-sized bitmap with a background colour chosen by isPrimary and draws the avatar
     * centred in it. For example, 320x240 with a side of 149 gives offsets (320-149)/2 = 85 and
     * (240-149)/2 = 45. The result is converted to I420 and stored in mBytes, and the scaled
     * avatar is recycled.
     */
    private void getYUVBytes(Drawable drawable, int width, int height, int rotation, final int previewWidth, final int previewHeight) {
        Bitmap headBitmap = GlideDrawableUtil.getBitmap(drawable, mDebugLog, "getUserAvatar", "");
        Bitmap headBitmap1;
        // The fallback decodes the default image at full frame size; drawBitmap then scales it
        // down into the centred square.
        if (headBitmap == null) {
            mDebugLog.d("getUserAvatar_headBitmap == null");
            headBitmap = YUVUtils.decodeThumbBitmapForFile(mContext.getResources(), R.drawable.personal_default_head_img, width, height, rotation);
            headBitmap1 = headBitmap;
        } else {
            headBitmap1 = YUVUtils.resizeImage(headBitmap, previewWidth, previewHeight, rotation);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (LiveBussUtil.isPrimary(mDataStorage)) {
            canvas.drawColor(mContext.getResources().getColor(R.color.COLOR_FFF0C4));
        } else {
            canvas.drawColor(mContext.getResources().getColor(R.color.COLOR_F7F7F8));
        }
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, headBitmap1.getWidth(), headBitmap1.getHeight());
        int radialw = (width - previewWidth) / 2;
        int radialh = (height - previewHeight) / 2;
        Rect dst = new Rect(radialw, radialh, radialw + previewWidth, radialh + previewHeight);
        canvas.drawBitmap(headBitmap1, rect, dst, paint);
        mBytes = YUVUtils.bitmapToI420(width, height, bitmap);
        headBitmap1.recycle();
    }

    protected void auditStatusChange(boolean start) {
        // Reports camerataken when publishing starts and rtcready when it stops, tagged with the
        // room; mRtcRoom must be non-null, which both callers check.
        AuditHelper.getInstance(mDataStorage).auditStatusChange(start ? "camerataken" : "rtcready", mRtcRoom.getTag());
    }

    /**
     * Reuses the cached token if there is one; otherwise it fetches one with type 3 and caches it
     * on success. On error the relay is not started and there is no retry.
     */
    void startChannelMediaRelay() {
        AuditHelper instance = AuditHelper.getInstance(mDataStorage);
        if (srcToken != null) {
            instance.startChannelMediaRelay(srcToken);
        } else {
            mVideoCallHelper.getRTCToken(3, getLinkType(), mInteractId, new CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    srcToken = s;
                    instance.startChannelMediaRelay(s);
                }

                @Override
                public void onError(Throwable error) {

                }
            });
        }
    }

    void stopChannelMediaRelay() {
        AuditHelper.getInstance(mDataStorage).stopChannelMediaRelay();
    }

    /**
     * Runs on every captured frame and skips frames that are empty or have zero size. When the
     * avatar buffer is missing or the rotation changed, a rebuild is posted to the handler and the
     * new rotation is stored at once.
     */
    private final RTCEngine.IRTCMediaVideoProcess mediaVideoProcess = new RTCEngine.IRTCMediaVideoProcess() {

        @Override
        public void didCapturedVideoData(final RTCEngine.RTCVideoData data) {
            if (data == null) {
                return;
            }
            if (data.data == null) {
                return;
            }
            if (data.width == 0 || data.height == 0 || data.data.length == 0) {
                return;
            }

            if (mBytes == null || mRotation != data.rotation) {
                if (mHandler != null) {
                    mHandler.post(() -> {
                        UserInfoProxy userInfo = mDataStorage.getUserInfo();
                        if (userInfo != null) {
                            getUserAvatar(data.width, data.height, data.rotation, userInfo.getAvatar());
                        }
                    });
                }
                mRotation = data.rotation;
            }
            boolean permission = XesPermission.hasSelfPermission(mContext, "android.permission.CAMERA");

            // 关闭视频或无相机权限时，用头像画面替换采集数据
            boolean closeAvatar = mDataStorage != null ? mDataStorage.getTempData().getBoolean(KEY_CLOSE_AVATAR) : false;
            // In avatar mode or without camera permission, the buffer is overwritten from its
            // start. An I420 frame takes width * height * 3 / 2 bytes (115200 for 320x240). If
            // mBytes is larger than the captured buffer, arraycopy throws, the exception is
            // caught, and the frame is left as captured.
            if (closeAvatar || !permission) {
                if (mBytes == null || mBytes.length == 0) {
                    return;
                }
                try {
                    System.arraycopy(mBytes, 0, data.data, 0, mBytes.length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void didRenderVideoData(long uid, RTCEngine.RTCVideoData data) {

        }
    };

    /**
     * Returns null here and is passed to startRecord as is; it is protected so a subclass can
     * supply a size.
     */
    protected VideoCallRequestParams.VideoSize getVideoSize() {
        return null;
    }

}
