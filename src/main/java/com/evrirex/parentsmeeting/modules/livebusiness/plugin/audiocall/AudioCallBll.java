/*
 * Runs the student side of a voice mic-link session in a live room. Driver signals
 * (audioCallOn/Off, audioCallChoose, onTopic) and the view's raise-hand callback update shared
 * flags (audioCallOn, isStart, onMic, isFirstAccept, isFirstTopic) and push numbered states to
 * AudioCallView. Raising a hand needs record-audio and camera permission; requestToken then posts
 * to the server, and the returned token either joins the RTC call or opens a probe-only room whose
 * poor-network result is reported through the driver. stopRTC restores player volume, playback and
 * audit status, and both rooms share the mRtcRoom field.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.eaydu.omni.RTCEngine;
import com.evrirex.base.live.framework.http.bean.CounselorInfoProxy;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.TeacherInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.core.room.RoomState;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.base.live.rtc.strategy.DefaultStrategy;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.entity.AudioCallTopic;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.entity.RaiseHandRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.entity.RaiseHandStatisticsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.entity.StuStatusShowEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.ui.AudioCallView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.ui.RaiseHandCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.util.AudioCallConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.util.AudioCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.TeacherHeaderView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SmallRightPointUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天连麦
 **/
public class AudioCallBll implements RaiseHandCallback {
    /**
     * Owning plugin driver: server calls (postDataForMicro, requestMicro, giveUpMicro) and player
     * control (setVolume, stopPlay, rePlay) all go through it.
     */
    private final AudioCallDriver mDriver;
    /**
     * 控制栏
     */
    private final AudioCallView mView;
    /**
     * 聊天连麦是否开始
     */
    private boolean audioCallOn;
    /**
     * 是否已有人在连麦
     */
    private boolean isStart;
    /**
     * 当前是否被选中连麦
     */
    private boolean onMic;
    private final DLLoggerToDebug mDebugLog;
    private final AudioCallLog mBusinessLog;
    /**
     * 是否第一次收到选中
     */
    private boolean isFirstAccept = true;
    /**
     * 是否已经显示过权限提示
     */
    private boolean permissionPrompt = false;
    /**
     * 是否第一次收到主题消息
     */
    private boolean isFirstTopic = true;
    /**
     * 是否第一次弹结束麦，防止重复弹
     */
    private boolean isShowEndToast;

    /**
     * 消息来源
     */
    private String from;
    /**
     * Session id from the last audioCallOn, used there to drop repeated on-signals and passed to
     * the business logs and the hand-raise request.
     */
    private String interactId;
    /**
     * Result of the last successful token request; null until then, and a null or empty token
     * makes audioCallChoose fetch a new one before joining.
     */
    private RaiseHandStatisticsEntity raiseHandEntity;
    private final ILiveRoomProvider mLiveRoomProvider;
    /**
     * Set once a token arrives for a manual raise, or in record-live mode, and cleared on lowering
     * the hand; the network probe reports bad quality only while it is true.
     */
    private boolean hasRaiseHand;
    /**
     * Created lazily on the main thread at the first teacher or counselor video and reused
     * afterwards.
     */
    private TeacherHeaderView mTeacherHeaderView;
    private boolean hasReceiveRemote;

    /**
     * RTC 房间相关
     */
    private IRtcRoom mRtcRoom;

    /**
     * The view is built from the provider's weak context reference, so the context must still be
     * alive here; the primary-level flag and right margin shape its layout.
     */
    public AudioCallBll(AudioCallDriver driver, DLLoggerToDebug debugLog, AudioCallLog businessLog) {
        mDriver = driver;
        mDebugLog = debugLog;
        mBusinessLog = businessLog;
        mLiveRoomProvider = driver.getLiveRoomProvider();
        WeakReference<Context> reference = driver.getLiveRoomProvider().getWeakRefContext();
        int rightMargin = SmallRightPointUtil.getRightMargin(mLiveRoomProvider);
        mView = new AudioCallView(reference.get(), LiveBussUtil.isPrimary(driver.getLiveRoomProvider().getDataStorage()), rightMargin);
        mView.setRaiseHandCallback(this);
    }

    /**
     * Resets isFirstTopic so the next open topic is handled as a fresh start, then tears the
     * session down with empty ids.
     */
    public void onModeChange() {
        isFirstTopic = true;
        audioCallOff("", "", 0, "");
    }

    /**
     * 语音连麦开始
     *
     * @param signalType 信令类型
     */
    public void audioCallOn(String from, String interactId, int linkType, String signalType) {
        // A repeated on-signal for the same session is ignored; a different interactId runs the
        // whole setup again even while already on.
        if (audioCallOn && TextUtils.equals(this.interactId, interactId)) {
            return;
        }
        audioCallOn = true;
        this.from = from;
        this.interactId = interactId;
        // 服务触发，需要 移除之前的view。保证 UI在最上层
        if (mView.getParent() != null) {
            mLiveRoomProvider.removeView(mView);
        }
        // Removing and re-adding puts the view on top of the live_video region.
        mLiveRoomProvider.addView(mDriver, mView, "audio_chat", new LiveViewRegion("live_video"));
        // 防止闪一帧
        removeSurfaceView();
        mBusinessLog.sno100_2(interactId, signalType);
        mView.switchMode(linkType);
        // The permission check may itself request a token when it finishes; when both permissions
        // are already held, view state 1 is pushed straight away.
        applyPermission(from);
        if (hasPermission()) {
            mView.raiseHand(1);
        }
    }

    /**
     * 语音连麦结束
     */
    public void audioCallOff(String from, String interactId, int linkType, String signalType) {
        // Clears the session flags so later on-signals and selections start fresh; only interactId
        // is used, for the log.
        audioCallOn = false;
        isStart = false;
        isFirstAccept = true;
        // RTC is torn down only while on the mic, so an ended session without a join leaves volume
        // and playback untouched.
        if (onMic) {
            stopRTC();
        }
        mView.raiseHand(7);
        mLiveRoomProvider.removeView(mView);
        mBusinessLog.sno102_2(interactId);
    }

    /**
     * 语音连麦 被点名提醒 开始麦
     */
    public void audioCallChoose(String from, String interactId, int linkType, boolean containMe, boolean isNext, boolean finish, List<StuStatusShowEntity> data) {
        mView.updateUsers(linkType, data);
        // An empty list means the selection was dissolved.
        if (data.isEmpty()) {
            // Logs which kind of end this is: finish with a running session logs the session end,
            // otherwise a student who was on the mic or already prompted logs a mic end.
            if (finish && isStart) {
                isStart = false;
                // 连麦结束打点
                mBusinessLog.sno15_1(interactId);
            } else if (onMic || !isFirstAccept) {
                // 结束麦
                mBusinessLog.sno13_1(interactId);
            }
            // Either branch sets isFirstAccept back to true, so after leaving the mic the second
            // check does not push state 6 a second time.
            if (onMic) {
                // 上麦状态
                isFirstAccept = true;
                stopRTC();
                mView.raiseHand(6);
            }
            // 已经举手 收到解散信息
            if (!isFirstAccept) {
                isFirstAccept = true;
                mView.raiseHand(6);
            }
            return;
        }
        boolean contains = false;
        // The scan stops at the student's own entry, so isStart is set only from on-mic entries at
        // or before it.
        for (StuStatusShowEntity entity : data) {
            if (entity.isOnMic()) {
                // 有人在麦上 说明在连麦
                isStart = true;
            }
            if (entity.isMe()) {
                contains = true;
                break;
            }
        }
        if (contains) {
            // First time this student is listed: only the prompt is shown and the method returns;
            // a later list that still contains the student and has containMe set reaches the join
            // below.
            if (isFirstAccept) {
                // 收到第一次点名我，弹出开麦
                isFirstAccept = false;
                mView.raiseHand(4);
                mBusinessLog.sno100_4(interactId);
                return;
            }
        } else if (onMic) { // 还在连麦，但是已不在选中列表中
            stopRTC();
            isFirstAccept = true;
            mView.raiseHand(6);
            if (linkType == AudioCallConstants.MICRO_TYPE_GROUP) { // 群聊连麦
                mBusinessLog.sno13_1(interactId);
            } else if (linkType == AudioCallConstants.MICRO_TYPE_ORDER) { // 点名连麦
                mBusinessLog.sno11_1(interactId);
            }
            return;
        } else if (!isFirstAccept) {
            // 已经举手 收到解散信息
            isFirstAccept = true;
            mView.raiseHand(6);
            mBusinessLog.sno13_1(interactId);
            return;
        }
        // 点名我的时候
        if (containMe && !onMic) {
            if (linkType == AudioCallConstants.MICRO_TYPE_GROUP) { // 群聊连麦  被选中前面保证用户未连麦
                mBusinessLog.sno8_2(interactId);
            } else if (linkType == AudioCallConstants.MICRO_TYPE_ORDER) { // 点名连麦 按isNext做区分上报
                if (isNext) {
                    mBusinessLog.sno10_1(interactId);
                } else {
                    mBusinessLog.sno8_1(interactId);
                }
            }
            // Without a usable token, requestToken(true) fetches one and joins from its success
            // callback.
            if (raiseHandEntity == null || TextUtils.isEmpty(raiseHandEntity.getToken())) {
                requestToken(true);
            } else {
                startRTC();
            }
        }
    }

    /**
     * 点名连麦UI变换
     */
    public void switchMode(String from, String interactId, int linkType) {
        mView.switchMode(linkType);
    }

    /**
     * 群聊连麦 举手人数
     */
    public void raiseHandCount(int applyNum, int linkNum) {
        mView.updateRaiseNum(applyNum, linkNum);
    }

    /**
     * 语音连麦 主题部分
     *
     * @param topic
     */
    public void onTopic(AudioCallTopic topic) {
        // The source is updated even for a repeated topic, which applyPermission later compares
        // against.
        from = topic.from;
        if (topic.open) {
            // Only the first open topic after start or a mode change sets up the session; later
            // open topics only clear isFirstTopic.
            if (isFirstTopic) {
                isShowEndToast = false;
                mBusinessLog.sno100_1(topic.interactId, "topic");
                MessageActionBridge.showMsgInChat(this.getClass(), "系统通知", "老师开启了语音连麦", 3);
                audioCallOn(topic.from, topic.interactId, topic.linkType, "topic");
                List<StuStatusShowEntity> data = topic.data;
                mView.updateUsers(topic.linkType, data);
                // 当前topic.open 允许连麦显示举手按钮
                if (XesEmptyUtils.isNotEmpty(data)) {
                    for (StuStatusShowEntity entity : data) {
                        if (entity.isMe()) {
                            if (entity.isOnMic()) {
                                requestToken(true);
                            } else {
                                isFirstAccept = false;
                                mView.raiseHand(4);
                            }
                            break;
                        }
                    }
                }
                isFirstTopic = false;
                return;
            }
            isFirstTopic = false;
        } else if (!isFirstTopic) {
            isFirstAccept = true;
            isStart = false;
            if (onMic) {
                stopRTC();
            }
            mBusinessLog.sno102_1(topic.interactId);
            // isShowEndToast is reset only by the next first open topic, so several closes push
            // state 7 once.
            if (!isShowEndToast) {
                isShowEndToast = true;
                mView.raiseHand(7);
            }
            mBusinessLog.sno102_2(topic.interactId);
            mLiveRoomProvider.removeView(mView);
        }
        isFirstTopic = false;
    }

    /**
     * 销毁 RTC三方房间 连麦UI
     */
    public void destroy() {
        mDriver.getLiveRoomProvider().removeView(mView);
        stopRTC();
    }

    // << ----------------------------------------------userAction----------------------------------------------------->
    @Override
    public void onRaiseHand(boolean raise) {
        if (raise) {
            mDebugLog.d("用户点击举手按钮");
            if (hasPermission()) {
                requestToken(false);
            } else { // 无权限，弹权限弹窗
                // First time without permission: the system request is scheduled on the main
                // thread and the button stays enabled; on later taps the button is disabled and a
                // failed raise is logged.
                if (!permissionPrompt) {
                    AndroidSchedulers.mainThread().scheduleDirect(() -> {
                        permissionPrompt = true;
                        mView.setRaiseButtonEnable(true);
                        applyPermission(from);
                    });
                } else {
                    mView.setRaiseButtonEnable(false);
                    mBusinessLog.sno100_3(interactId, false);
                }
            }
        } else { // 取消举手
            mDebugLog.d("用户取消举手");
            mBusinessLog.sno4_1(interactId);
            hasRaiseHand = false;
            // In record-live mode the server is not told that the hand went down.
            if (!isRecordLive()) {
                if (mRtcRoom != null) {
                    // Stops a probe that enableLastMileTest started after a manual raise.
                    mRtcRoom.disableLastmileProbeTest();
                }
                mDriver.giveUpMicro(from, 7);
            }
            mView.raiseHand(3);
        }
    }

    /**
     * 是否有权限
     *
     * @return
     */
    private boolean hasPermission() {
        // Both RECORD_AUDIO and CAMERA must be granted; the context comes from a weak reference
        // and must still be alive.
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        boolean hasRec = XesPermission.hasSelfPermission(context, "android.permission.RECORD_AUDIO");
        boolean hasCamer = XesPermission.hasSelfPermission(context, "android.permission.CAMERA");
        return (hasRec && hasCamer);
    }

    // <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< server >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

    /**
     * 请求麦token，并开始连麦
     */
    private void requestToken(boolean startRTC) {
        // In record-live mode nothing is sent: the raise is logged as a success and state 2 shown,
        // but raiseHandEntity stays unset, so startRTC returns early.
        if (isRecordLive()) {
            mBusinessLog.sno100_3(interactId, true);
            if (mView != null) {
                hasRaiseHand = true;
                mView.raiseHand(2);
            }
            return;
        }
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        PlanInfoProxy planInfoEntity = dataStorage.getPlanInfo();
        UserInfoProxy userInfoEntity = dataStorage.getUserInfo();
        CourseInfoProxy courseInfo = dataStorage.getCourseInfo();
        // The plan id goes to the server as a number, while the class field interactId is the
        // session id.
        String interactid = planInfoEntity.getId();
        RaiseHandRequestEntity entity = new RaiseHandRequestEntity(interactId, XesConvertUtils.stringToInt(interactid), planInfoEntity.getBizId(), userInfoEntity.getPsim().getPsId(), courseInfo.getCourseId());
        mDriver.postDataForMicro(entity, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mBusinessLog.sno100_3(interactId, true);
                RaiseHandStatisticsEntity entity = new RaiseHandStatisticsEntity();
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                // Fields are read in order, so a missing key leaves that field and every later
                // one, including the token, unset; the entity is stored regardless.
                try {
                    entity.setPlanLinkFlag(jsonObject.getBoolean("planLinkFlag"));
                    entity.setLinkNum(jsonObject.getInt("linkNum"));
                    entity.setApplyNum(jsonObject.getInt("applyNum"));
                    entity.setToken(jsonObject.getString("token"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                raiseHandEntity = entity;
                // true comes from a selection or topic that already put the student on the mic
                // list; false is a manual raise, which only runs the network probe.
                if (startRTC) {
                    startRTC();
                } else {
                    hasRaiseHand = true;
                    mView.raiseHand(2);
                    // 获取到token后进行网络检测，网络不好则通知服务端
                    enableLastMileTest();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Both error paths log a failed raise and push view state 8.
                super.onPmError(responseEntity);
                mBusinessLog.sno100_3(interactId, false);
                mView.raiseHand(8);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mBusinessLog.sno100_3(interactId, false);
                mView.raiseHand(8);
            }
        });
    }


    // << ------------------------------------------------ 网络监测>---------------------------------------------------
    private void enableLastMileTest() {
        // Opens a room with the token but no room listener, only for the last-mile probe; it is
        // stored in mRtcRoom, which startRTC later replaces.
        if (raiseHandEntity == null) {
            return;
        }
        mRtcRoom = mLiveRoomProvider.getRtcBridge().getRoom("audio_call", raiseHandEntity.getToken(), null);
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        mRtcRoom.setStrategy(context, new DefaultStrategy(mDriver.getInitModuleJsonStr(), dataStorage.getPlanInfo(),
                dataStorage.getCourseInfo()));
        mRtcRoom.setEventListener(new RtcEventListenerAdapter() {
            @Override
            public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY lastmileQuality) {
                mDebugLog.d("探测网络回调 ： " + lastmileQuality);
                // Any non-zero quality stops the probe; the server gets the value only while the
                // room is still DEFAULT or INIT_OVER and the hand is still up, and a value of 0
                // keeps the probe running.
                if (lastmileQuality.getValue() != 0) {
                    mRtcRoom.disableLastmileProbeTest();
                    if (RoomState.DEFAULT.equals(mRtcRoom.getRoomInfo().getRoomState())
                            || RoomState.INIT_OVER.equals(mRtcRoom.getRoomInfo().getRoomState())) {
                        mRtcRoom.removeEventListener(this);
                        mRtcRoom.disableLastmileProbeTest();
                        if (hasRaiseHand) {
                            // 网络不好，通知服务端
                            mDriver.requestMicro(raiseHandEntity.getApplyNum(),
                                    raiseHandEntity.getLinkNum(), lastmileQuality.getValue(), from);
                        }
                    }
                }
            }
        });
        // The probe is enabled only after the room is initialised with the token.
        mRtcRoom.initWithToken();
        mRtcRoom.enableLastmileProbeTest();
    }


    // << ------------------------------------------------ RTC连麦>---------------------------------------------------
    private void startRTC() {
        // Needs a token from requestToken; the audit status switches to camerataken before the
        // room is joined.
        if (raiseHandEntity == null) {
            return;
        }
        auditStatusChange(true);
        mRtcRoom = mLiveRoomProvider.getRtcBridge().getRoom("audio_call", raiseHandEntity.getToken(), new RoomListener() {
            @Override
            public void onJoinRoom(int roomId) {
                // onMic turns true only once the join succeeds, and joining mutes the driver's
                // player.
                onMic = true;
                mView.raiseHand(5);
                mDriver.setVolume(0.0f, 0.0f, true);
            }

            @Override
            public void onError(int code, String errMsg) {

            }

            @Override
            public void onRoomCreate() {

            }
        });
        mRtcRoom.setEventListener(new RtcEventListenerAdapter() {
            @Override
            public void remotefirstVideoRecvWithUid(long uid) {
                super.remotefirstVideoRecvWithUid(uid);
                DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
                TeacherInfoProxy teacherInfoEntity = dataStorage.getTeacherInfo();
                CounselorInfoProxy counselorInfoEntity = dataStorage.getCounselorInfo();
                // Only the teacher's or counselor's video is shown; the uid is compared as a
                // string with their ids, and the live stream is stopped before rendering.
                if (TextUtils.equals(teacherInfoEntity.getId(), String.valueOf(uid)) || TextUtils.equals(counselorInfoEntity.getId(), String.valueOf(uid))) {
                    mDriver.stopPlay();
                    doRenderRemoteUI(uid);
                }
            }

            @Override
            public void remoteUserJoinWitnUid(long uid) {
                super.remoteUserJoinWitnUid(uid);
                mDebugLog.d("用户加入RTC房间 " + uid);
            }

            @Override
            public void didOfflineOfUid(long uid) {
                super.didOfflineOfUid(uid);
                mDebugLog.d("用户离开RTC房间 " + uid);
            }

            @Override
            public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
                super.didOccurError(errorCode);
                mDebugLog.d("RTC引擎报错 code = " + errorCode.name());
                BigLiveToast.showToast("进入聊天房间失败");
                // Any engine error gives up the mic through the driver after the toast.
                mDriver.giveUpMicro(from, 8);
            }

            @Override
            public void reportAudioVolumeOfSpeaker(long uid, int volume) {
                super.reportAudioVolumeOfSpeaker(uid, volume);
                mView.updateVolume(uid, volume);
            }
        });
        // Broadcaster role and audio capture publish the student's voice; the uid falls back to 0
        // if it does not parse.
        mRtcRoom.setRole(RTCEngine.RTCRole.RTCRoleBroadcaster);
        mRtcRoom.joinRoom();
        mRtcRoom.enableAudioCapture(true);
        mRtcRoom.enableAudioNetStream(XesConvertUtils.tryParseInt(LiveBussUtil.getMyUid(), 0), true);
    }

    private void stopRTC() {
        // Volume and playback are restored even without a room, so it can run from any state.
        mDriver.setVolume(100, 100, false);
        mView.stopRecord();
        removeSurfaceView();
        onMic = false;
        mDriver.rePlay(false);
        if (mRtcRoom != null) {
            // 关闭自己的音视频流
            long id = XesConvertUtils.tryParseLong(mLiveRoomProvider.getDataStorage().getUserInfo().getId(), 0L);
            mRtcRoom.enableVideoNetStream(id, false);
            mRtcRoom.enableAudioNetStream(id, false);
            mRtcRoom.setRole(RTCEngine.RTCRole.RTCRoleAudience);
            mRtcRoom.leaveRoom();
            mRtcRoom.destroy();
            mRtcRoom = null;
        }
        // Pairs with the camerataken status set in startRTC.
        auditStatusChange(false);
    }


    // << ----------------------------------------------surfaceView相关 >-----------------------------------------------
    /**
     * ui线程中  渲染对象
     *
     * @param uid
     */
    private void doRenderRemoteUI(final long uid) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            // stopRTC may have cleared the room since the callback fired, so it is checked again
            // on the main thread.
            if (mRtcRoom == null) {
                return;
            }
            Context context = mLiveRoomProvider.getWeakRefContext().get();
            if (mTeacherHeaderView == null) {
                mTeacherHeaderView = new TeacherHeaderView(context);
            }
            // The previous surface is removed first so only one remote video is shown.
            removeSurfaceView();
            SurfaceView videoView = mRtcRoom.obtainRendererView(uid);
            // Both z-order flags keep the video surface above the other surfaces in the window.
            videoView.setZOrderOnTop(true);
            videoView.setZOrderMediaOverlay(true);
            mTeacherHeaderView.addSurfaceView(videoView);
            mLiveRoomProvider.addView(mDriver, mTeacherHeaderView, "teacher_view", new LiveViewRegion("live_video"));
        });
    }

    /**
     * 移除显示视频view
     */
    private void removeSurfaceView() {
        // Does nothing until the first remote video has been rendered.
        if (mTeacherHeaderView != null) {
            mTeacherHeaderView.removeSurfaceView();
            mLiveRoomProvider.removeView(mTeacherHeaderView);
        }
    }

    // << --------------------------------------------- 权限相关 ------------------------------------------------------>
    private void applyPermission(String from) {
        XesPermission.checkPermissionUnPerList(mLiveRoomProvider.getWeakRefContext().get(), new PermissionCallback() {
            @Override
            public void onFinish() {
                if (hasPermission()) {
                    // A token is requested only if the session is still on and the source matches
                    // the current one, so a late result from an earlier session is dropped.
                    if (audioCallOn && TextUtils.equals(from, AudioCallBll.this.from)) {
                        requestToken(false);
                    }
                }
            }

            @Override
            public void onDeny(String permission, int position) {
            }

            @Override
            public void onGuarantee(String permission, int position) {

            }
        }, 202, 201);
    }

    // << ---------------------------------------- 角色相关 ------------------------------------------------------------>
    /**
     * 是否为上课模式下的录播
     *
     * @return
     */
    private boolean isRecordLive() {
        try {
            boolean isNewRecordLive = mLiveRoomProvider.getDataStorage().getPlanInfo().isNewRecordLive();
            // True only for the new record-live flag in class mode; any exception while reading
            // storage yields false, so the room is treated as live.
            return LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode()) && isNewRecordLive;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更新审核状态
     *
     * @param isUsing
     */
    protected void auditStatusChange(boolean isUsing) {
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        // Passes camerataken while the call uses the capture devices and rtcready once released.
        String auditStatus = isUsing ? "camerataken" : "rtcready";
        AuditHelper.getInstance(dataStorage).auditStatusChange(auditStatus);
    }
}
