/*
 * Keeps the local student's RTC room in line with the study room's live and student state. The
 * constructor registers listeners with LiveStateManager, StudentStateManager, the plugin event bus
 * and the driver, and then creates and joins the room. Mute, link-list, permission, private-call
 * and lifecycle changes all lead to handlePushAudioStream or handlePushVideoStream. Each of these
 * works out a push decision and calls the room only when the decision differs from the one stored
 * in mLastAudioPushEnable or mLastVideoPushEnable. Remote streams are received only for users
 * tracked in lastReceiveList. Engine callbacks go to StudentStateManager or TeacherStateManager,
 * depending on whether the uid matches the teacher id.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.rtccontroller;

import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.lifecycle.Observer;

import com.eaydu.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.ExtraInfoProxy;
import com.evrirex.base.live.framework.http.bean.RtcConfig;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.base.live.rtc.listener.RtcGlobalListener;
import com.evrirex.base.live.rtc.strategy.ContentInspectConfiguration;
import com.evrirex.base.live.rtc.strategy.ContentInspectExtraConfiguration;
import com.evrirex.base.live.rtc.strategy.DefaultStrategy;
import com.evrirex.base.live.rtc.strategy.VideoConfiguration;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.IllegalBlockListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateChangeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.SimpleLiveStateChangeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.SimpleStudentStateChangeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateChangeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.TeacherStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * Sub-plugin that owns the study room's IRtcRoom and decides when the local audio and video are
 * pushed and which remote streams are received.
 */
public class RTCControllerSubPlugin extends AbsSubPlugin implements Observer<PluginEventData>, IllegalBlockListener {

    /**
     * RTC 引擎对象
     */
    private IRtcRoom mRtcRoom;

    /**
     * Teacher video uid taken from RtcConfig in initRTCEngine; every engine callback compares
     * against its parsed value to route teacher events apart from student events.
     */
    private String mTeacherId;

    /**
     * Uids of linked remote students whose streams are currently received, never including our own
     * uid; all reads and writes synchronize on this list itself.
     */
    private final List<Long> lastReceiveList = new ArrayList<>();

    /**
     * Guards the two last-push flags; callers wait at most 200 ms for it and run their body even
     * when it is not acquired.
     */
    private final Lock mLock = new ReentrantLock();


    /**
     * Last push decisions sent to the room; both start false, matching the audio and push-only
     * calls made at the end of initRTCEngine, so only a later true decision causes a room call.
     */
    private boolean mLastAudioPushEnable;
    private boolean mLastVideoPushEnable;

    /**
     * Registered with registerLiveStateListenerFirst in the constructor and removed in onDestroy.
     */
    private final LiveStateChangeListener liveStateChangeListener = new SimpleLiveStateChangeListener() {
        @Override
        public void onMuteStateChange(boolean muteAll, boolean muteMics) {
            // The audio push decision is applied at once; only the bridge notification is posted
            // to the main thread.
            handlePushAudioStream();
            AndroidSchedulers.mainThread().scheduleDirect(()->{
                LiveState liveState = LiveStateManager.get().getLiveState();
                StudentState state = StudentStateManager.get().getMyState();
                // Despite its name, disallowSpeak holds isCanSpeak(), so the mic counts as open
                // only with both permission and canSpeak; e.g. permission true, canSpeak true,
                // muteMic true gives onMuteMic(true, false).
                boolean disallowSpeak = liveState.isCanSpeak();
                boolean isOpenMic = liveState.hasPermission() && disallowSpeak;
                boolean isMicEnable = !state.isMuteMic();
                if (isOpenMic) {
                    StudyRoomBridge.onMuteMic(RTCControllerSubPlugin.class, true, isMicEnable);
                } else {
                    StudyRoomBridge.onMuteMic(RTCControllerSubPlugin.class, false, false);
                }
            });
        }

        @Override
        public void onPushStreamChange(boolean pushStream) {
            // Push state affects both decisions: video uses inLinkOrPushList and audio uses
            // isInLinkList, so both are re-evaluated.
            handlePushVideoStream();
            handlePushAudioStream();
        }

        @Override
        public void onLinkListChange(List<StudentEntity> linkList) {
            // Held for the whole update so remoteUserJoinWitnUid never checks membership against a
            // half-updated list.
            synchronized (lastReceiveList) {
                // An empty or null link list means everyone is off the mic, so receiving stops for
                // every uid received so far.
                if (XesEmptyUtils.isEmpty(linkList)) {
                    for (long uid : lastReceiveList) {
                        if (mRtcRoom != null) {
                            mRtcRoom.enableVideoNetStream(uid, false);
                            mRtcRoom.enableAudioNetStream(uid, false);
                            StudyRoomDebugLog.logStatic("全体下麦，muteRemoteVideo + muteRemoteAudio uid = " + uid);
                        }
                    }

                    lastReceiveList.clear();
                } else {
                    // Diffs the new link list against the old one, e.g. old [A, B], new [B, C]: B
                    // and C are enabled, B is taken out of the old list, leaving [A] to be
                    // disabled, and the list becomes [B, C].
                    List<Long> thisReceiveList = new ArrayList<>();
                    for (StudentEntity userId : linkList) {
                        long uid = Util.safeParseLong(userId.getUid());

                        // Our own uid is never received as a remote stream.
                        if (uid == Util.getMyUidLong()) {
                            continue;
                        }

                        if (mRtcRoom != null) {
                            mRtcRoom.enableVideoNetStream(uid, true);
                            mRtcRoom.enableAudioNetStream(uid, true);
                            StudyRoomDebugLog.logStatic("用户被上麦，unMuteRemoteVideo + unMuteRemoteAudio uid = " + uid);
                        }

                        // The uid is recorded even when mRtcRoom is null, so the list follows the
                        // link list and not what the room was actually told.
                        thisReceiveList.add(uid);
                        // The long is boxed, so this removes by value rather than by index.
                        lastReceiveList.remove(uid);
                    }

                    StudyRoomDebugLog.logStatic("上麦列表变化回调，收流列表：" + thisReceiveList.toString() + " ，"
                            + " 停止收流列表：" + lastReceiveList.toString());

                    for (long uid : lastReceiveList) {
                        if (mRtcRoom != null) {
                            mRtcRoom.enableVideoNetStream(uid, false);
                            mRtcRoom.enableAudioNetStream(uid, false);
                            StudyRoomDebugLog.logStatic("用户被下麦，muteRemoteVideo + muteRemoteAudio uid = " + uid);
                        }
                    }
                    lastReceiveList.clear();
                    lastReceiveList.addAll(thisReceiveList);
                }
            }
        }

        @Override
        public void permissionStateChange(boolean hasCameraPermission, boolean hasMicPermission) {
            // Video push is re-evaluated only while permission is held; the bridge is told the
            // current permission and speak state in either case.
            LiveState state = LiveStateManager.get().getLiveState();
            if (state.hasPermission()) {
                if (mRtcRoom != null) {
                    handlePushVideoStream();
                }
            }
            StudyRoomBridge.onPermissionChange(RTCControllerSubPlugin.class, state.hasPermission(), state.isCanSpeak());
        }

        @Override
        public void onPrivateCallChange(boolean privateCalling, List<Pair<String, String>> memberList, Pair<String, String> teacher) {
            super.onPrivateCallChange(privateCalling, memberList, teacher);
            // Looks for our own uid among the first elements of the private-call member pairs.
            boolean contains = false;
            if (XesEmptyUtils.isNotEmpty(memberList)) {
                for (Pair<String, String> pair : memberList) {
                    if (TextUtils.equals(pair.first, Util.getMyUid())) {
                        contains = true;
                        break;
                    }
                }
            }
            //私聊成员如果包含自己，结束私聊后重新推流。
            if (!privateCalling && contains) {
                // Clearing both recorded decisions means the next handlePush call that decides
                // true calls the room again, even if it pushed before the call; nothing is pushed
                // from here directly.
                boolean locked = false;
                try {
                    locked = mLock.tryLock(200, TimeUnit.MILLISECONDS);
                    mLastAudioPushEnable = false;
                    mLastVideoPushEnable = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if (locked) {
                        mLock.unlock();
                    }
                }
            }
        }
    };

    /**
     * Reacts only to mute changes of our own uid, turning each one into a push re-evaluation.
     */
    private final StudentStateChangeListener studentStateChangeListener = new SimpleStudentStateChangeListener() {

        @Override
        public void onRTCStateChange(long uid, int recvState) {
        }

        @Override
        public void onMuteVideo(long uid, boolean mute) {
            if (uid == Util.getMyUidLong()) {
                handlePushVideoStream();
            }
        }

        @Override
        public void onMuteAudio(long uid, boolean mute) {
            if (uid == Util.getMyUidLong()) {
                handlePushAudioStream();
            }
        }

        @Override
        public void onUserVolumeChange(long uid, int volume) {

        }
    };

    /**
     * Listeners are registered before the room exists, and the bridge gets the initial permission
     * state after initRTCEngine has run.
     */
    public RTCControllerSubPlugin(StudyRoomDriver driver, RtcEventListenerAdapter rtcEventListener) {
        super(driver);
        // Must be assigned before initRTCEngine, which hands this adapter to the room with
        // setEventListener.
        mRTCEventListener = rtcEventListener;
        LiveStateManager.get().registerLiveStateListenerFirst(liveStateChangeListener);
        StudentStateManager.get().registerStudentStateListener(studentStateChangeListener);
        LiveStateManager.get().registerIllegalBlockListener(this);
        PluginEventBus.register(driver, "event_study_room", this);
        driver.registerRtcEventListener(mListener);
        initRTCEngine();
        LiveState liveState = LiveStateManager.get().getLiveState();
        StudyRoomBridge.onPermissionChange(this.getClass(), liveState.hasPermission(), liveState.isCanSpeak());
    }

    /**
     * Adapter supplied by the caller and set as the room's event listener, including on rooms
     * received through onNotifyEngineChange.
     */
    private final RtcEventListenerAdapter mRTCEventListener;
    /**
     * Registered on the driver in the constructor and unregistered in onDestroy; it turns engine
     * callbacks into state-manager updates.
     */
    private final RtcEventListenerAdapter mListener = new RtcEventListenerAdapter() {
        @Override
        public void onEngineChangeNotify() {
            super.onEngineChangeNotify();
            showChangeDialog();
        }

        @Override
        public void localUserJoindWithUid(long uid) {
            super.localUserJoindWithUid(uid);
            // Joining resets nothing, so these calls push only if the current decision differs
            // from the stored flags.
            handlePushAudioStream();
            handlePushVideoStream();
            StudyRoomDebugLog.logStatic("自己加入RTC房间成功 = " + uid);
        }

        @Override
        public void remoteUserJoinWitnUid(long uid) {
            super.remoteUserJoinWitnUid(uid);

            StudyRoomDebugLog.logStatic("RTC收到远端用户加入房间回调 uid = " + uid);
            StudentStateManager manager = StudentStateManager.get();
            // Teacher events only toggle the teacher's in-room flag; all other uids are treated as
            // students.
            if (uid != Util.safeParseLong(mTeacherId)) {
                // onUserJoin and the membership check share the lock so a concurrent link-list
                // change cannot land between them.
                synchronized (lastReceiveList) {
                    //第二道拦截：不在连麦列表中的用户不收流
                    manager.onUserJoin(uid);
                    if (mRtcRoom != null && !lastReceiveList.contains(uid)) {
                        mRtcRoom.enableVideoNetStream(uid, false);
                        mRtcRoom.enableAudioNetStream(uid, false);
                        StudyRoomDebugLog.logStatic("用户加入RTC房间，不在连麦列表中，muteRemoteVideo + muteRemoteAudio uid = " + uid);
                    }
                }
            } else {
                TeacherStateManager.get().getTeacherState().setInRTCRoom(true);
            }
        }

        @Override
        public void didOfflineOfUid(long uid) {
            super.didOfflineOfUid(uid);
            StudyRoomDebugLog.logStatic("RTC收到用户退出房间回调 uid = " + uid);
            if (uid != Util.safeParseLong(mTeacherId)) {
                StudentStateManager.get().onUserOffline(uid);
            } else {
                TeacherStateManager.get().getTeacherState().setInRTCRoom(false);
            }
        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {
            super.remotefirstVideoRecvWithUid(uid);
            StudyRoomDebugLog.logStatic("RTC收到用户的首桢视频回调 uid = " + uid);
            if (uid != Util.safeParseLong(mTeacherId)) {
                // A first video frame is reported with the same code 3 that
                // onRemoteVideoStateChanged uses for its active states.
                StudentStateManager.get().onRTCStateChange(uid, 3);
            }
        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {
            super.didAudioMuted(uid, muted);
            StudyRoomDebugLog.logStatic("RTC引擎，用户操作自己的麦克风， uid = " + uid + " ， muted = " + muted);
            if (uid != Util.safeParseLong(mTeacherId)) {
                StudentStateManager.get().onUserMuteAudio(uid, muted);
            }
        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {
            super.didVideoMuted(uid, muted);
            StudyRoomDebugLog.logStatic("RTC引擎，用户操作自己的摄像头， uid = " + uid + " ， muted = " + muted);
            if (uid != Util.safeParseLong(mTeacherId)) {

                StudentStateManager.get().onUserMuteVideo(uid, muted);
            }
        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {
            super.onRemoteVideoStateChanged(uid, state);
            StudyRoomDebugLog.logStatic("RTC引擎，远端视频状态变化回调， uid = " + uid + " ， state = " + state);
            if (uid != Util.safeParseLong(mTeacherId)) {
                // Engine states are collapsed into two codes: 4 stays 4, 1 to 3 become 3, and any
                // other value is dropped.
                if (state == 4) { // 停止
                    StudentStateManager.get().onRTCStateChange(uid, 4);
                } else if (state == 1 || state == 2 || state == 3) { //远程视频流解码已启动 解码中 首帧视频正在渲染
                    StudentStateManager.get().onRTCStateChange(uid, 3);
                }
            }
        }

        @Override
        public void reportAudioVolumeOfSpeaker(long uid, int volume) {
            super.reportAudioVolumeOfSpeaker(uid, volume);
            if (uid != Util.safeParseLong(mTeacherId)) {
                // Replacing 0 with our own uid means volume listeners always get a real user id.
                if (uid == 0) { //代表的自己
                    StudentStateManager.get().onUserVolumeChange(Util.getMyUidLong(), volume);
                } else {
                    StudentStateManager.get().onUserVolumeChange(uid, volume);
                }
            }
        }
    };

    /**
     * Reads the inspect flags from property group 1022 and, when at least one is exactly 1, adds
     * content-inspect settings to the strategy; with both off the strategy is left unchanged.
     */
    private void setContentInspect(DefaultStrategy strategy) {
        int enableAICheck = 0;//仅1为开启，0为关闭
        boolean aiCheck = Util.safeParseInt(getProperty(1022, "enableAICheck")) == 1;
        if (aiCheck) {
            enableAICheck = 1;
        }

        int enablePronCheck = 0;//仅1为开启，0为关闭
        boolean pronCheck = Util.safeParseInt(getProperty(1022, "enablePronCheck")) == 1;
        if (pronCheck) {
            enablePronCheck = 1;
        }

        if (enableAICheck == 0 && enablePronCheck == 0) {
            return;
        }

        if (strategy != null) {
            // The 5-second default applies only when the property is empty; any non-empty value is
            // parsed and used as is.
            int interval = 5;  //截图间隔，单位秒
            String intervalStr = getProperty(1022, "screenshotInterval");
            if (!TextUtils.isEmpty(intervalStr)) {
                interval = Util.safeParseInt(intervalStr);
            }
            // 流内容插检测
            strategy.setContentInspectConfiguration(new ContentInspectConfiguration(true, interval));
            //透传给业务服务的参数
            JSONObject extraInfo = new JSONObject();
            // If building the extras throws, the keys put before the failure remain and the rest
            // are missing.
            try {
                extraInfo.put("bizId", mDataStorage.getPlanInfo().getBizId());
                extraInfo.put("planId", mDataStorage.getPlanInfo().getId());
                extraInfo.put("classId", mDataStorage.getPlanInfo().getId());
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The array is sized to the number of enabled modes, e.g. both on gives length 2 with
            // AI (mode 2) at index 0 and pron (mode 1) at index 1; pron alone gives length 1 with
            // pron at index 0.
            int value = 1;//开启的检测模式数量
            if (enablePronCheck != 0 && enableAICheck != 0) {
                value = 2;
            }

            RTCEngine.InspectMode[] inspectModes = new RTCEngine.InspectMode[value];
            if (enableAICheck != 0) {
                //插检测采样频率
                String rate = getProperty(1022, "aiRate");
                RTCEngine.InspectMode aiCheckMode = new RTCEngine.InspectMode();
                aiCheckMode.mode = 2;
                // An empty rate property falls back to a rate of 1.
                aiCheckMode.rate = TextUtils.isEmpty(rate) ? 1 : Util.safeParseInt(rate);
                inspectModes[0] = aiCheckMode;
            }

            if (enablePronCheck != 0) {
                String rate = getProperty(1022, "pronRate");
                RTCEngine.InspectMode aiCheckMode = new RTCEngine.InspectMode();
                aiCheckMode.mode = 1;
                aiCheckMode.rate = TextUtils.isEmpty(rate) ? 1 : Util.safeParseInt(rate);
                inspectModes[value == 2 ? 1 : 0] = aiCheckMode;
            }

            //流内容插检测(拓展配置)
            strategy.setContentInspectExtraConfiguration(new ContentInspectExtraConfiguration(extraInfo.toString(), inspectModes));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveStateManager.get().unregisterLiveStateListener(liveStateChangeListener);
        StudentStateManager.get().unregisterStudentStateListener(studentStateChangeListener);
        LiveStateManager.get().unregisterIllegalBlockListener(this);
        PluginEventBus.unregister("event_study_room", this);
        mDriver.unregisterRtcEventListener(mListener);

        if (mRtcRoom != null) {
            mRtcRoom.destroy();
        }
    }

    @Override
    public void onResume() {
        // Capture is re-enabled, and the video push is re-evaluated from LiveState's resumed flag
        // rather than from this callback.
        super.onResume();
        if (mRtcRoom != null) {
            mRtcRoom.enableVideoCapture(true);
            mRtcRoom.enableAudioCapture(true);
        }
        handlePushVideoStream();
    }

    @Override
    public void onPause() {
        // Capture stops, and the video push is re-evaluated so a stream stops being pushed once
        // LiveState reports not resumed.
        super.onPause();
        if (mRtcRoom != null) {
            mRtcRoom.enableVideoCapture(false);
            mRtcRoom.enableAudioCapture(false);
        }
        handlePushVideoStream();
    }

    /**
     * 初始化RTC引擎，加入房间，配置全局语音和视频参数与策略
     */
    private void initRTCEngine() {
        // Runs from the constructor and on the init-rtc event; if the extra info or the RTC config
        // is missing it returns, leaving mRtcRoom as it was, which is null on first use.
        ExtraInfoProxy extraInfoProxy = liveRoomProvider.getDataStorage().getExtraInfo();
        if (extraInfoProxy == null) {
            StudyRoomDebugLog.logStatic("initRTCEngine extraInfo is null!");
            return;
        }

        RtcConfig rtcConfig = extraInfoProxy.getRtcConfig();
        if (rtcConfig == null) {
            StudyRoomDebugLog.logStatic("initRTCEngine rtcConfig is null!");
            return;
        }

        mTeacherId = rtcConfig.getTeacherVideoUid();
        // The config token is used as the room's channel id.
        String channelId = rtcConfig.getToken();

        IRtcBridgeProvider rtcBridgeProvider = liveRoomProvider.getRtcBridge();
        // The room listener ignores join, error and create events; room state reaches this class
        // only through mListener and the adapter.
        mRtcRoom = rtcBridgeProvider.getRoom("study_room",
                channelId, new RoomListener() {
                    @Override
                    public void onJoinRoom(int status) {

                    }

                    @Override
                    public void onError(int errorCode, String desc) {

                    }

                    @Override
                    public void onRoomCreate() {

                    }
                });

        //清除布局上无用的videoView
        mRtcRoom.clearSurfaceViewCache();
        // When the engine is swapped, later calls use the new room, and it gets the same adapter
        // and is reported to LiveStateManager like the first one.
        rtcBridgeProvider.addGlobalListener(new RtcGlobalListener() {
            @Override
            public void onNotifyEngineChange(IRtcRoom room) {
                mRtcRoom = room;
                mRtcRoom.setEventListener(mRTCEventListener);
                LiveStateManager.get().onRTCEngineCreate(mRtcRoom);
            }
        });

        // LiveStateManager gets the room before joining; the event listener is attached only after
        // joinRoom.
        LiveStateManager.get().onRTCEngineCreate(mRtcRoom);
        mRtcRoom.joinRoom();
        mRtcRoom.setEventListener(mRTCEventListener);

        LiveState state = LiveStateManager.get().getLiveState();

        // The strategy is built from the module JSON, plan and course info and configured fully
        // before setStrategy applies it.
        DefaultStrategy strategy = new DefaultStrategy(mDriver.getInitModuleJsonStr(), mDataStorage.getPlanInfo(), mDataStorage.getCourseInfo());

        //视频分辨率和帧率 码率
        VideoConfiguration videoConfiguration = new VideoConfiguration(320, 240, state.getOffMicFps(), state.getOffMicBitRate(), RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_ADAPTIVE);
        strategy.setVideoConfiguration(videoConfiguration);
        //设置引擎角色
        strategy.setRole(null);
        // Must run before setStrategy so any inspect settings are part of the applied strategy.
        setContentInspect(strategy);
        mRtcRoom.setStrategy(getContext(), strategy);

        // Starting state: push-only and the outgoing audio stream are both off, in line with the
        // last-push flags starting false.
        mRtcRoom.enableVideoNetStream(Util.getMyUidLong(), true);
        mRtcRoom.enablePushOnly(Util.getMyUidLong(), false);
        mRtcRoom.enableAudioCapture(true);
        mRtcRoom.enableAudioNetStream(Util.getMyUidLong(), false);
    }

    /**
     * Decides whether our own audio is sent and applies the change to the room.
     */
    private void handlePushAudioStream() {
        LiveState state = LiveStateManager.get().getLiveState();
        boolean inLinkList = state.isInLinkList(Util.getMyUidLong());
        boolean canSpeak = state.isCanSpeak();
        boolean hasPermission = state.hasPermission();
        boolean isInPrivateCall = state.isMeInPrivateCall();
        boolean currentMuteMic = StudentStateManager.get().getMyState().isMuteMic();
        boolean pushEnable = true;
        // 第一层拦截
        if (isInPrivateCall) {
            if (!hasPermission) {
                pushEnable = false;
            } else {
                pushEnable = !currentMuteMic;
            }
        } else if (!hasPermission || !inLinkList || !canSpeak || currentMuteMic) {
            pushEnable = false;
        }
        // The unlock in finally runs only when tryLock succeeded, so a timed-out wait never
        // unlocks a lock it doesn't hold.
        boolean locked = false;
        try {
            locked = mLock.tryLock(200, TimeUnit.MILLISECONDS);
            StudyRoomDebugLog.logStatic("推音频操作：pushEnable = " + pushEnable + " , mLastAudioPushEnable = " + mLastAudioPushEnable
                    + " , inLinkList = " + inLinkList + " , canSpeak = " + canSpeak + ", muteMic = " + currentMuteMic + " , meInPrivateCall = " + isInPrivateCall);
            // Calling the room only on a change keeps repeated triggers from issuing duplicate
            // calls; with no room, the flag is left as it was.
            if (mRtcRoom != null && pushEnable != mLastAudioPushEnable) {
                mLastAudioPushEnable = pushEnable;
                StudyRoomDebugLog.logStatic("真正的推音频流");
                // mute自己的音频是 mRtcRoom.enableAudioNetStream 而不是 muteLocalAudioStream
                mRtcRoom.enableAudioNetStream(Util.getMyUidLong(), pushEnable);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (locked) {
                mLock.unlock();
            }
        }
    }

    /**
     * 推视频的判断
     */
    private void handlePushVideoStream() {
        // Pushes only when resumed, permitted, in the link or push list and the camera is unmuted,
        // e.g. after onPause resumed is false, so a prior true sends enablePushOnly(false).
        LiveState state = LiveStateManager.get().getLiveState();
        boolean inLink = state.inLinkOrPushList();
        boolean hasPermission = state.hasPermission();
        boolean resumed = state.isResumed();
        boolean currentMuteCamera = StudentStateManager.get().getMyState().isMuteCamera();
        boolean pushEnable = resumed && hasPermission && inLink && !currentMuteCamera;
        boolean locked = false;
        try {
            locked = mLock.tryLock(200, TimeUnit.MILLISECONDS);
            StudyRoomDebugLog.logStatic("推视频操作：pushEnable = " + pushEnable + " mLastVideoPushEnable = " + mLastVideoPushEnable
                    + " , resumed = " + resumed + " , inLinkOrPushList = " + inLink + " , muteCamera = " + currentMuteCamera);
            // As with audio, the room is called only when the decision differs from the stored
            // one.
            if (mRtcRoom != null && pushEnable != mLastVideoPushEnable) {
                mLastVideoPushEnable = pushEnable;
                StudyRoomDebugLog.logStatic("真正的推视频流");
                mRtcRoom.enablePushOnly(Util.getMyUidLong(), pushEnable);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (locked) {
                mLock.unlock();
            }
        }
    }

    @Override
    public void onChanged(PluginEventData data) {
        String operation = data.getOperation();
        if (TextUtils.equals(operation, "study_room_open_controller_voice")) {
            // The voice-controller event always unmutes and never mutes.
            StudentStateManager.get().onUserMuteAudio(Util.getMyUidLong(), false);
        } else if (TextUtils.equals(operation, "study_room_open_controller_video")) {
            // A missing or false "open" value counts as a request to mute the camera.
            StudentStateManager.get().onUserMuteVideo(Util.getMyUidLong(), !data.getBoolean("open"));
        } else if (TextUtils.equals(operation, "study_room_switch_camera")) {
            StudyRoomDebugLog.logStatic("用户切换前后摄像头 mRtcRoom = " + mRtcRoom);
            if (mRtcRoom != null) {
                mRtcRoom.switchCamera();
            }
        } else if (TextUtils.equals(operation, "study_room_click_camera")) {
            StudentStateManager.get().onUserMuteVideo(Util.getMyUidLong(), data.getBoolean("mute"));
        } else if (TextUtils.equals(operation, "study_room_click_mic")) {
            StudentStateManager.get().onUserMuteAudio(Util.getMyUidLong(), data.getBoolean("mute"));
        } else if (TextUtils.equals(operation, "study_room_init_rtc")) {
            // Rebuilds the room, then re-evaluates both pushes against the stored flags.
            initRTCEngine();
            handlePushVideoStream();
            handlePushAudioStream();
        }
    }

    @Override
    public void onBlocked(boolean setIllegal) {
    }

    /**
     * Shown on engine change; the dark style is used unless the data storage exists and its skin
     * type equals 1.
     */
    public void showChangeDialog() {
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(getContext(), (Application) getContext().getApplicationContext(), false, 7);
        confirmAlertDialog.initInfo("", "连接不小心断开了，退出重进才能看到老师同学哦！");
        confirmAlertDialog.setVerifyShowText("好的");
        if (mDataStorage != null) {
            if (mDataStorage.getEnterConfig().getSkinType() != 1) {
                confirmAlertDialog.setDarkStyle();
            }
        } else {
            confirmAlertDialog.setDarkStyle();
        }
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming leaves the live room through the provider and reports the click to
                // analytics.
                mDriver.getLiveRoomProvider().backLiveRoom();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmAlertDialog.showDialog();
    }
}
