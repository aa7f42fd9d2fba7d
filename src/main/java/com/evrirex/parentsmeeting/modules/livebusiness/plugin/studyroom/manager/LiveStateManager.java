/*
 * Holds one shared snapshot of study-room state and the local student's entity, and passes changes
 * on to registered listeners. The state covers permissions, video mode, mute flags, link and push
 * lists, private-call data and the energy-round switch. Topic and notice payloads, seat, tick and
 * block events are queued onto RxJava's single shared scheduler, so they are applied one at a time
 * in arrival order. Listener callbacks run on that background thread while the listener list is
 * locked. The expected order is init, then initPluginSwitch, listener registration and
 * onRTCEngineCreate, then the event methods, and finally destroy, which resets the instance for
 * the next room.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.SurfaceView;

import com.google.gson.reflect.TypeToken;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * API基础状态管理器，涉及操作可能会产生线程问题，需要后续优化代码
 */
public class LiveStateManager {

    /**
     * 直播间状态信息
     */
    private final LiveState liveState = new LiveState();

    /**
     * 我的信息
     */
    private final StudentEntity mySelf = new StudentEntity();

    /**
     * 状态变化的监听器列表
     */
    private final LinkedList<LiveStateChangeListener> liveStateChangeListeners = new LinkedList<>();

    /**
     * 时间同步组件
     */
    private final List<ITimeTicker> timeTickReceivers = new LinkedList<>();

    /**
     * 上下麦状态监听
     */
    private final List<ITakeSeatListener> takeSeatListeners = new LinkedList<>();

    /**
     * 监听黑屏的业务
     */
    private final List<IllegalBlockListener> illegalBlockListeners = new ArrayList<>();

    /**
     * Room provider set by initPluginSwitch and cleared by destroy; parseLinkList reads it to
     * fetch remote RTC status and skips that resync while it is null.
     */
    private ILiveRoomProvider mLiveRoomProvider;

    /**
     * 调试日志
     */
    private StudyRoomDebugLog mDebugLog;

    /**
     * RTC room set by onRTCEngineCreate and dropped by destroy; onResume rejoins through it after
     * a permission change, and obtainSurfaceView asks it for render views.
     */
    private IRtcRoom<UserRTCStatus> mRTCEngine;

    /**
     * Taken only around the engine handoff in onRTCEngineCreate and getRTCEngine, each attempt
     * waiting at most 200 ms.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    /**
     * Private so the holder below is the only source of an instance.
     */
    private LiveStateManager() {
    }

    /**
     * Holder idiom: the JVM creates sInstance on the first get() call, and class initialisation
     * makes that creation happen once even with concurrent callers.
     */
    private static class TopicStateManagerHolder {
        private static final LiveStateManager sInstance = new LiveStateManager();
    }

    public static LiveStateManager get() {
        return TopicStateManagerHolder.sInstance;
    }

    /**
     * Reads both permission checks into the state, fills the local student entity, marks the room
     * resumed and stores the data storage and module map. It then pushes hasPermission to the
     * voice, video and switch controllers. The two permission setters run before hasPermission is
     * called, so that call sees the flags just read. onResume later compares the system checks
     * against the flags written here.
     */
    public void init(Context context, StudyRoomDebugLog debugLog, DataStorage dataStorage, Map<String, String> initModuleMap) {
        this.mDebugLog = debugLog;

        //重新获取权限状态
        boolean hasMic = XesPermission.checkPermissionHave(context, 202);
        boolean hasCamera = XesPermission.checkPermissionHave(context, 201);
        debugLog.log("直播间状态管理器初始化，权限 " + " hasMic = " + hasMic + " , hasCamera = " + hasCamera);
        this.liveState.setHasMicPermission(hasMic);
        this.liveState.setHasCameraPermission(hasCamera);

        //我的实体
        StudentEntity.initMySelf(mySelf);

        // 状态初始化
        this.liveState.setResumed(true);
        this.liveState.setDataStorage(dataStorage);
        this.liveState.setInitModule(initModuleMap);

        // 同步权限标记
        StudyRoomBridge.enableControllerVoice(this.getClass(), this.liveState.hasPermission());
        StudyRoomBridge.enableControllerVideo(this.getClass(), this.liveState.hasPermission());
        StudyRoomBridge.enableControllerSwitch(this.getClass(), this.liveState.hasPermission());
    }

    /**
     * Stores the provider and parses module "1029" as a string map. A null map turns the
     * energy-round optimisation on; otherwise only an "energySwitchOn" value of exactly "1" does,
     * so "0", "true" or a missing key all turn it off. The round starts in the same state, and
     * onNotice or onRoundStart may flip roundStart later.
     */
    public void initPluginSwitch(final ILiveRoomProvider provider) {
        mLiveRoomProvider = provider;

        // 初始化插件状态
        Map<String, String> moduleMap = GsonUtils.fromJson(provider.getModule("1029"), new TypeToken<Map<String, String>>() {
        }.getType());
        boolean roundOptimizeEnable = moduleMap == null || TextUtils.equals(moduleMap.get("energySwitchOn"), "1");
        this.liveState.setRoundOptimizeEnable(roundOptimizeEnable);
        this.liveState.setRoundStart(roundOptimizeEnable);
    }

    /**
     * 注册直播间状态变化的监听
     *
     * @param stateChangeListener 监听具体状态变化的监听器
     */
    public void registerLiveStateListener(LiveStateChangeListener stateChangeListener) {
        if (stateChangeListener == null) {
            return;
        }
        // Registration is idempotent: a listener already present is not added again, so it is
        // notified once per change.
        synchronized (liveStateChangeListeners) {
            if (!liveStateChangeListeners.contains(stateChangeListener)) {
                liveStateChangeListeners.add(stateChangeListener);
            }
        }
    }

    /**
     * Same as registerLiveStateListener but puts a new listener at the head, so it hears each
     * change before listeners added the normal way; a listener already registered keeps its place.
     */
    public void registerLiveStateListenerFirst(LiveStateChangeListener stateChangeListener) {
        if (stateChangeListener == null) {
            return;
        }
        synchronized (liveStateChangeListeners) {
            if (!liveStateChangeListeners.contains(stateChangeListener)) {
                liveStateChangeListeners.addFirst(stateChangeListener);
            }
        }
    }

    /**
     * 取消注册直播间状态变化的监听
     *
     * @param stateChangeListener 监听具体状态变化的监听器
     */
    public void unregisterLiveStateListener(LiveStateChangeListener stateChangeListener) {
        if (stateChangeListener == null) {
            return;
        }
        // Removing a listener that is not registered leaves the list unchanged; the lock makes
        // removal wait until any notify loop holding it has finished.
        synchronized (liveStateChangeListeners) {
            liveStateChangeListeners.remove(stateChangeListener);
        }
    }

    /**
     * 注册时间同步器
     *
     * @param timeTicker 时间同步器
     */
    public void registerTimeTicker(ITimeTicker timeTicker) {
        if (timeTicker == null) {
            return;
        }
        // Same idempotent rule as the state listeners; updateStudyTime calls every ticker kept
        // here.
        synchronized (timeTickReceivers) {
            if (!timeTickReceivers.contains(timeTicker)) {
                timeTickReceivers.add(timeTicker);
            }
        }
    }

    /**
     * 取消注册时间同步器
     *
     * @param timeTicker 时间同步器
     */
    public void unregisterTimeTicker(ITimeTicker timeTicker) {
        if (timeTicker == null) {
            return;
        }
        synchronized (timeTickReceivers) {
            timeTickReceivers.remove(timeTicker);
        }
    }

    /**
     * 注册黑屏状态的监听
     *
     * @param illegalBlockListener 黑屏状态的监听器
     */
    public void registerIllegalBlockListener(IllegalBlockListener illegalBlockListener) {
        if (illegalBlockListener == null) {
            return;
        }
        // Unlike the other register methods, no contains check is made, so registering one
        // listener twice makes it receive each blocked event twice; one unregister call removes
        // only the first copy.
        synchronized (illegalBlockListeners) {
            illegalBlockListeners.add(illegalBlockListener);
        }
    }

    /**
     * 取消注册黑屏状态的监听
     *
     * @param illegalBlockListener 黑屏状态的监听器
     */
    public void unregisterIllegalBlockListener(IllegalBlockListener illegalBlockListener) {
        if (illegalBlockListener == null) {
            return;
        }
        synchronized (illegalBlockListeners) {
            illegalBlockListeners.remove(illegalBlockListener);
        }
    }

    /**
     * 注册学生上下麦状态的监听
     *
     * @param takeSeatListener 学生上下麦的监听器
     */
    public void registerTakeSeatListener(ITakeSeatListener takeSeatListener) {
        if (takeSeatListener == null) {
            return;
        }
        // Idempotent like the other registrations.
        synchronized (takeSeatListeners) {
            if (!takeSeatListeners.contains(takeSeatListener)) {
                takeSeatListeners.add(takeSeatListener);
            }
        }
    }

    /**
     * 取消注册学生上下麦状态的监听
     *
     * @param takeSeatListener 学生上下麦的监听器
     */
    public void unregisterTakeSeatListener(ITakeSeatListener takeSeatListener) {
        if (takeSeatListener == null) {
            return;
        }
        synchronized (takeSeatListeners) {
            takeSeatListeners.remove(takeSeatListener);
        }
    }

    /**
     * Runs on the caller's thread, not the scheduler. It marks the room resumed and re-checks both
     * system permissions against the flags last stored. If either differs, the RTC room is left
     * and rejoined with video capture on, the new flags are stored, and listeners get
     * permissionStateChange with camera first. For example, a mic stored false but granted while
     * paused triggers this path. When nothing changed, the RTC room is untouched.
     */
    public void onResume(final Context context) {
        this.liveState.setResumed(true);

        // 控制器中mic和camera的权限
        final boolean currentHasMicControllerState = this.liveState.isHasMicPermission();
        final boolean currentHasCameraControllerState = this.liveState.isHasCameraPermission();

        // 应用权限
        boolean hasMicSystemPermission = XesPermission.checkPermissionHave(context, 202);
        boolean hasCameraSystemPermission = XesPermission.checkPermissionHave(context, 201);

        if (currentHasMicControllerState != hasMicSystemPermission || currentHasCameraControllerState != hasCameraSystemPermission) {
            // 权限变化以后，需要重新渲染RTC状态
            if (mRTCEngine != null) {
                mRTCEngine.leaveRoom();
                mRTCEngine.joinRoom();
                mRTCEngine.enableVideoCapture(true);
            }

            this.liveState.setHasCameraPermission(hasCameraSystemPermission);
            this.liveState.setHasMicPermission(hasMicSystemPermission);
            notifyPermissionStateChange(hasCameraSystemPermission, hasMicSystemPermission);
        }
    }

    /**
     * Only clears the resumed flag; permissions are re-read on the next onResume.
     */
    public void onPause() {
        this.liveState.setResumed(false);
    }

    /**
     * Queued on the single scheduler, so it runs after every task already queued, such as earlier
     * topic updates. If no link list has arrived yet, listeners get one onLinkListChange(null) so
     * they can show the empty state. Study-duration display is then switched on. Paid or focus
     * rooms are forced to video mode 2, and listeners are notified even when the mode was already
     * 2.
     */
    public void onSubPluginsInit() {

        // 因为是最后初始化
        Schedulers.single().scheduleDirect(() -> {

            // 如果没有人在连麦，主动把连麦列表更新下
            if (liveState.getLinkedList() == null) {
                notifyLinkListChange(null);
            }

            // 初始化完成以后，开始显示学习时长
            liveState.setShowStudyDuration(true);

            // 视频属性更新
            if (liveState.isPaidStudyRoom() || liveState.isFocusStudyRoom()) {
                int oldMode = liveState.getVideoMode();
                liveState.setVideoMode(2);
                notifyVideoModeChange(oldMode, 2);
            }
        });
    }

    /**
     * Topic的状态变更
     *
     * @param changeKey  变更的键
     * @param changeData 变更的数据
     */
    public void onTopic(final String changeKey, final JSONObject changeData) {
        // The whole update runs on the single scheduler, so it never interleaves with other queued
        // state changes. Only keys "pushList", "mutil_video_link" and "solo_link_list" do work;
        // any other key leaves the state and push flag unchanged.
        Schedulers.single().scheduleDirect(() -> {

            // 先记录之前的状态
            boolean oldPushListState = liveState.inLinkOrPushList();

            /*
             * 1. 判断是否是推流列表
             */
            if (TextUtils.equals(changeKey, "pushList")) {
                // Stores whether my uid appears in the array; a missing array counts as not being
                // in the list.
                this.liveState.setInPushList(parsePushList(changeData.optJSONArray("pushList")));
            }

            /*
             * 1.2 获取全量连麦列表（覆盖式）
             */
            if (TextUtils.equals(changeKey, "mutil_video_link")) {
                JSONObject object = changeData.optJSONObject("mutil_video_link");

                if (object != null) {

                    // 视频属性更新
                    int oldMode = this.liveState.getVideoMode();
                    // optInt yields 0 when videoMode is absent; listeners are told before the new
                    // mode is stored.
                    int newMode = object.optInt("videoMode");
                    if (oldMode != newMode) {
                        notifyVideoModeChange(oldMode, newMode);
                        this.liveState.setVideoMode(newMode);
                    }

                    // 全员禁麦状态更新
                    boolean muteAll = object.optBoolean("mutedAudio");
                    // optBoolean yields false when mutedAudio is absent, so such a payload lifts
                    // an earlier mute-all; the notification carries isMuteAll true.
                    if (this.liveState.isMuteAll() != muteAll) {
                        liveState.setMuteAll(muteAll);
                        notifyMuteStateChange(muteAll, true);
                    }

                    JSONArray linkedArray = object.optJSONArray("linked");
                    String linkedStr = linkedArray == null ? null : linkedArray.toString();

                    // The raw JSON text is compared with the last processed text, so an unchanged
                    // array causes no parsing, no energy or RTC resync and no notification. A
                    // missing "linked" array gives null, which differs from a stored "[]" and
                    // leads to the clearing branch.
                    if (!TextUtils.equals(linkedStr, this.liveState.getLastLinkedStr())) {
                        if (linkedArray != null) {
                            List<StudentEntity> list = parseLinkList(linkedArray);
                            // Example: if my entry is present with onstage data, link and stage
                            // are both true; if the stored state was link true and stage false,
                            // only the stage notification fires.
                            StudentEntity temp = inList(list, Util.getMyUid());
                            boolean linkState = temp != null;
                            boolean stageState = temp != null && temp.getOnstageEntity() != null;

                            // 上麦状态变化时通知
                            if (linkState != this.liveState.isInLinkList()) {
                                notifyOnMicStateChange(linkState);
                            }
                            // 上台状态变化时通知
                            if (stageState != this.liveState.isOnstageState()) {
                                notifyOnstageStateChange(stageState);
                            }

                            // 更新状态
                            this.liveState.setInLinkList(linkState);
                            this.liveState.setLinkedList(list);
                            this.liveState.setOnstageState(stageState);

                            // 通知列表变化
                            notifyLinkListChange(list);
                        } else {
                            // Array missing: any active mic or stage state is reported as ended
                            // before the flags are cleared, then listeners receive a null list.
                            if (this.liveState.isInLinkList()) {
                                notifyOnMicStateChange(false);
                            }
                            if (this.liveState.isOnstageState()) {
                                notifyOnstageStateChange(false);
                            }
                            // 更新列表
                            this.liveState.setInLinkList(false);
                            this.liveState.setLinkedList(null);
                            this.liveState.setOnstageState(false);

                            // 通知列表变化
                            notifyLinkListChange(null);
                        }
                        // The text is remembered only after state and notifications are done, so
                        // the next identical payload is skipped.
                        this.liveState.setLastLinkedStr(linkedStr);
                    }
                }
            }

            // The combined flag is compared before and after this update, so onPushStreamChange
            // fires once per real flip, whichever list caused it.
            boolean newPushListState = liveState.inLinkOrPushList();
            if (oldPushListState != newPushListState) {
                notifyPushStateChange(newPushListState);
            }

            /*
             * 2.1 解析连麦信息
             */
            if (TextUtils.equals(changeKey, "solo_link_list")) {

                JSONObject privateCallListObject = changeData.optJSONObject("solo_link_list");
                String currentPrivateCallList = (privateCallListObject == null) ? null : privateCallListObject.toString();

                // 只有列表变化时才处理
                if (!TextUtils.equals(currentPrivateCallList, this.liveState.getLastPrivateCallStr())) {

                    mDebugLog.log("Topic中私聊连麦数据比对，" +
                            "current = " + currentPrivateCallList + " , " +
                            "last = " + this.liveState.getLastPrivateCallStr());

                    if (privateCallListObject != null) {
                        JSONObject teacherInfo = privateCallListObject.optJSONObject("tea");
                        JSONArray studentList = privateCallListObject.optJSONArray("stu");

                        // 学生列表异常，直接按照完成处理
                        if (studentList == null || studentList.length() == 0) {
                            List<Pair<String, String>> old = this.liveState.getPrivateCallStudents();
                            this.liveState.setPrivateCallTeacherInfo(null);
                            this.liveState.setPrivateCallStudents(null);
                            notifyPrivateCallStateChange(false, old, this.liveState.getPrivateCallTeacherInfo());
                        } else {
                            // 解析老师数据
                            Pair<String, String> teacher = null;
                            if (teacherInfo != null) {
                                teacher = new Pair<>(teacherInfo.optString("id"), teacherInfo.optString("name"));
                            }

                            // 解析学生列表数据
                            List<Pair<String, String>> list = new ArrayList<>();
                            // Each student becomes an (id, name) pair; optString yields "" for a
                            // missing field.
                            for (int i = 0; i < studentList.length(); i++) {
                                JSONObject studentObjc = studentList.optJSONObject(i);
                                String id = studentObjc.optString("id");
                                String name = studentObjc.optString("name");
                                list.add(new Pair<>(id, name));
                            }
                            this.liveState.setPrivateCallStudents(list);
                            this.liveState.setPrivateCallTeacherInfo(teacher);

                            // Listeners get the new list and teacher; the teacher is null when
                            // "tea" is missing.
                            notifyPrivateCallStateChange(true, list, teacher);
                        }
                    } else {
                        // Whole object missing: handled the same way as an empty student list.
                        List<Pair<String, String>> old = this.liveState.getPrivateCallStudents();
                        this.liveState.setPrivateCallStudents(null);
                        this.liveState.setPrivateCallTeacherInfo(null);

                        notifyPrivateCallStateChange(false, old, this.liveState.getPrivateCallTeacherInfo());
                    }
                    this.liveState.setLastPrivateCallStr(currentPrivateCallList);
                }
            }
        });
    }

    /**
     * IRC的变更
     *
     * @param noticeType 变更的消息类型
     * @param noticData  变更的消息数据
     */
    public void onNotice(final String noticeType, final JSONObject noticData) {
        // Queued like onTopic. Type "2" stores mutedAudio, false when absent, as the personal mute
        // flag and notifies with isMuteAll false, apart from the room-wide flag set in onTopic.
        // Type "9" clears roundStart and "12" sets it; other types change nothing.
        Schedulers.single().scheduleDirect(() -> {
            switch (noticeType) {
                case "2": {
                    // 禁言/解禁
                    boolean muteAudio = noticData.optBoolean("mutedAudio");
                    liveState.setMuteMe(muteAudio);
                    notifyMuteStateChange(muteAudio, false);
                    break;
                }

                case "9": {
                    // 学生端能量条锁定
                    liveState.setRoundStart(false);
                    break;
                }

                case "12": {
                    // 学生端能量条解锁
                    liveState.setRoundStart(true);
                    break;
                }

                default: {
                    break;
                }
            }
        });
    }

    /**
     * Goes through the scheduler so it lands in order with the "9" and "12" notices that also
     * write roundStart.
     */
    public void onRoundStart() {
        Schedulers.single().scheduleDirect(() -> {
            liveState.setRoundStart(true);
        });
    }

    /**
     * Stores the engine under the write lock, waiting up to 200 ms while getRTCEngine readers hold
     * it. Unlock runs only when tryLock succeeded, because unlocking a lock the thread does not
     * hold throws IllegalMonitorStateException. An interrupt during the wait is logged and leaves
     * the previous engine in place.
     */
    public void onRTCEngineCreate(final IRtcRoom rtcEngine) {

        Lock lock = readWriteLock.writeLock();
        boolean locked = false;
        try {
            locked = lock.tryLock(200, TimeUnit.MILLISECONDS);
            mRTCEngine = rtcEngine;
        } catch (Exception e) {
            mDebugLog.log("onRTCEngineCreate :" + Log.getStackTraceString(e));
        } finally {
            if (locked) {
                lock.unlock();
            }
        }
    }

    /**
     * Both writes run in one scheduler task, so later tasks see the start time and seat state
     * updated together.
     */
    public void onSeatStudy(final String startStudyTime, final int onSeatStudyState) {
        Schedulers.single().scheduleDirect(() -> {
            mySelf.setStartStudyTime(startStudyTime);
            liveState.setHasSeat(onSeatStudyState);
        });
    }

    /**
     * Each call queues one task that calls onTick on every registered ticker under the list lock,
     * so registrations made meanwhile wait for the loop.
     */
    public void updateStudyTime() {
        Schedulers.single().scheduleDirect(() -> {
            synchronized (timeTickReceivers) {
                for (ITimeTicker ticker : timeTickReceivers) {
                    ticker.onTick();
                }
            }
        });
    }

    /**
     * Stores the flag first, then passes the same value to each listener in registration order on
     * the scheduler thread.
     */
    public void setIllegalBlocked(boolean isIllegalBlock) {
        Schedulers.single().scheduleDirect(() -> {

            liveState.setIllegalBlocked(isIllegalBlock);
            synchronized (illegalBlockListeners) {
                for (IllegalBlockListener listener : illegalBlockListeners) {
                    listener.onBlocked(isIllegalBlock);
                }
            }
        });
    }

    /**
     * Returns the engine read under the read lock, so readers do not block one another but do wait
     * for a pending onRTCEngineCreate. An interrupted wait is logged and yields null.
     */
    public IRtcRoom getRTCEngine() {
        Lock lock = readWriteLock.readLock();
        boolean locked = false;
        try {
            locked = lock.tryLock(200, TimeUnit.MILLISECONDS);
            return mRTCEngine;
        } catch (Exception e) {
            mDebugLog.log("getRTCEngine :" + Log.getStackTraceString(e));
        } finally {
            if (locked) {
                lock.unlock();
            }
        }
        return null;
    }

    /**
     * Returns null before onRTCEngineCreate and after destroy; otherwise the engine supplies the
     * view for the given uid.
     */
    public SurfaceView obtainSurfaceView(long uid) {
        if (mRTCEngine == null) {
            return null;
        }
        return mRTCEngine.obtainRendererView(uid);
    }

    /**
     * Returns the live state object itself, so callers see later updates and any change they make
     * is shared.
     */
    public LiveState getLiveState() {
        return liveState;
    }

    /**
     * Same instance that parseLinkList places in the link list for the local student.
     */
    public StudentEntity getMySelf() {
        return mySelf;
    }

    /**
     * The RTC engine reference is dropped at once; the rest runs on the single scheduler after
     * previously queued tasks. The singleton is reset for
     * reuse, so init and initPluginSwitch must run again before the next room.
     */
    public void destroy() {
        mRTCEngine = null;
        Schedulers.single().scheduleDirect(() -> {
            mLiveRoomProvider = null;
            liveStateChangeListeners.clear();
            illegalBlockListeners.clear();
            timeTickReceivers.clear();
            takeSeatListeners.clear();
            liveState.reset();
            mySelf.reset();
        });
    }

    /*
     * 工具方法区
     */

    private boolean parsePushList(JSONArray array) {
        // Returns true at the first object whose "id" equals my uid; entries that are not objects
        // are skipped, and a null or empty array gives false.
        if (array == null) {
            return false;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                if (TextUtils.equals(object.optString("id"), Util.getMyUid())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the link list from entries that StudentEntity.parseStudent accepts, publishing energy
     * to StudentStateManager as it goes. With round optimisation on, each student's round energy
     * is reset to the total and the total is published with "0" and false; the round energy is
     * published in either case. The local student's data is merged into the shared mySelf, and
     * that object goes into the list, so getMySelf and the list hold one entity.
     */
    private List<StudentEntity> parseLinkList(JSONArray array) {
        if (array == null) {
            return null;
        }

        List<StudentEntity> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject data = array.optJSONObject(i);
            StudentEntity tempStudent = StudentEntity.parseStudent(data);
            if (tempStudent != null) {
                if (liveState.isRoundOptimizeEnable()) {
                    tempStudent.setRoundEnergy(tempStudent.getTotalEnergy());
                    StudentStateManager.get().onTotalEnergyChange(Util.safeParseInt(tempStudent.getUid()), tempStudent.getTotalEnergy(), "0", false);
                }
                StudentStateManager.get().onRoundEnergyChange(Util.safeParseInt(tempStudent.getUid()), tempStudent.getRoundEnergy(), "0");

                if (tempStudent.isMe()) {
                    mySelf.syncMyselfData(tempStudent);
                    list.add(mySelf);
                } else {
                    list.add(tempStudent);
                    // 这里重新同步下RTC的状态，防止状态不同步
                    if (mLiveRoomProvider != null) {
                        long tempUid = XesConvertUtils.stringToLong(tempStudent.getUid());
                        // 同步其他学生的RTC状态
                        UserRTCStatus remoteStatus = mLiveRoomProvider.getRtcBridge().getUserStatus(
                                "study_room", tempUid,
                                UserRTCStatus.class);
                        StudentState currentState = StudentStateManager.get().getStudentState(tempUid);
                        if (remoteStatus != null && currentState.getRtcState() == 0) {
                            // Video prepared wins over joined: joined alone gives 1, prepared
                            // gives 3 with or without joined, and neither still reports 0.
                            int newState = 0;
                            if (remoteStatus.isJoined()) {
                                newState = 1;
                            }
                            if (remoteStatus.isVideoPrepared()) {
                                newState = 3;
                            }
                            StudentStateManager.get().onRTCStateChange(tempUid, newState);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns the first entity whose uid equals targetId, or null for a null or empty list or when
     * nothing matches.
     */
    private StudentEntity inList(List<StudentEntity> array, String targetId) {
        if (XesEmptyUtils.isEmpty(array)) {
            return null;
        }
        for (StudentEntity entity : array) {
            if (TextUtils.equals(entity.getUid(), targetId)) {
                return entity;
            }
        }
        return null;
    }

    /*
     * 通知监听操作
     */

    /**
     * Topic推流列表状态变更
     */
    private void notifyPushStateChange(boolean state) {
        // Each notifier below logs, then calls listeners in list order while holding the list
        // lock, skipping any whose responseCallback returns false.
        mDebugLog.log("推流状态变化回调：" + state);
        synchronized (liveStateChangeListeners) {
            for (LiveStateChangeListener listener : liveStateChangeListeners) {
                if (listener.responseCallback()) {
                    listener.onPushStreamChange(state);
                }
            }
        }
    }

    /**
     * 禁麦状态变化回调
     */
    private void notifyMuteStateChange(boolean muteState, boolean isMuteAll) {
        // The log records only whether the change is room-wide, not the new mute value.
        mDebugLog.log("禁麦状态变化回调：" + isMuteAll);
        synchronized (liveStateChangeListeners) {
            for (LiveStateChangeListener listener : liveStateChangeListeners) {
                if (listener.responseCallback()) {
                    listener.onMuteStateChange(muteState, isMuteAll);
                }
            }
        }
    }

    /**
     * 视频模式变化回调
     */
    private void notifyVideoModeChange(int oldMode, int newMode) {
        // Unlike the other notifiers, no responseCallback check is made, so every registered
        // listener receives video mode changes.
        mDebugLog.log("视频模式课件模式切换回调：" + newMode);
        synchronized (liveStateChangeListeners) {
            for (LiveStateChangeListener listener : liveStateChangeListeners) {
                listener.onVideoModeChange(oldMode, newMode);
            }
        }
    }

    /**
     * 连麦列表变化回调
     */
    private void notifyLinkListChange(List<StudentEntity> studentEntityList) {
        // XesEmptyUtils.size logs the list size, so a null list and an empty one log alike.
        mDebugLog.log("上麦列表变化回调：" + XesEmptyUtils.size(studentEntityList));
        synchronized (liveStateChangeListeners) {
            for (LiveStateChangeListener listener : liveStateChangeListeners) {
                if (listener.responseCallback()) {
                    listener.onLinkListChange(studentEntityList);
                }
            }
        }
    }

    /**
     * 与一对一通话发生变化
     *
     * @param stateChanged 是否处于私聊状态
     * @param students     与之通话的学生列表
     * @param teacher      老师信息
     */
    private void notifyPrivateCallStateChange(boolean stateChanged, List<Pair<String, String>> students, Pair<String, String> teacher) {
        // The first argument is true for an active call and false when it ended.
        mDebugLog.log("私聊连麦状态变化回调");
        synchronized (liveStateChangeListeners) {
            for (LiveStateChangeListener listener : liveStateChangeListeners) {
                if (listener.responseCallback()) {
                    listener.onPrivateCallChange(stateChanged, students, teacher);
                }
            }
        }
    }

    /**
     * 权限状态变化的监听
     *
     * @param camera 是否有Camera权限
     * @param mic    是否有Mic权限
     */
    private void notifyPermissionStateChange(boolean camera, boolean mic) {
        // Argument order is camera then mic, the reverse of how onResume reads them.
        mDebugLog.log("权限状态变化回调， camera = " + camera + " ， mic = " + mic);
        synchronized (liveStateChangeListeners) {
            for (LiveStateChangeListener listener : liveStateChangeListeners) {
                if (listener.responseCallback()) {
                    listener.permissionStateChange(camera, mic);
                }
            }
        }
    }

    private void notifyOnMicStateChange(boolean state) {
        // Fired only when the local student's presence in the link list flips.
        mDebugLog.log("上麦状态变化回调 state = " + state);
        synchronized (liveStateChangeListeners) {
            for (LiveStateChangeListener listener : liveStateChangeListeners) {
                if (listener.responseCallback()) {
                    listener.onMicStateChange(state);
                }
            }
        }
    }

    private void notifyOnstageStateChange(boolean state) {
        // Fired only when the local student's onstage data appears or disappears.
        mDebugLog.log("上台私聊连麦状态变化回调 state = " + state);
        synchronized (liveStateChangeListeners) {
            for (LiveStateChangeListener listener : liveStateChangeListeners) {
                if (listener.responseCallback()) {
                    listener.onStageStateChange(state);
                }
            }
        }
    }

}
