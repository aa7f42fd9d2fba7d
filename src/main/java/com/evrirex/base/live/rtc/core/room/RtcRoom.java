/*
 * Wraps one RTC channel, identified by a tag and a join token, around an engine wrapper (impl) and
 * the shared RtcBridge. The constructor wires the event handler, status observer and room
 * listener. The room then moves through RoomState: DEFAULT until initWithToken, INIT_OVER after
 * it, CONNECTING and then JOINED or LEAVED through joinRoom, and DESTROY after destroy. Per-user
 * stream calls send the local user to capture and push handling and send everyone else to remote
 * mute handling, using UserRTCStatus objects that the bridge returns for this tag. Camera and
 * microphone use is recorded in the bridge's occupy entries, and disabling in one room checks the
 * remaining entries before turning capture off.
 */
package com.evrirex.base.live.rtc.core.room;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.eaydu.omni.RTCEngine;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.rtc.RtcBridge;
import com.evrirex.base.live.rtc.constants.ErrorCode;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.core.wrapper.IRoomImpl;
import com.evrirex.base.live.rtc.listener.DefaultStatusObserver;
import com.evrirex.base.live.rtc.listener.RtcEventHandler;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.base.live.rtc.strategy.BaseStrategy;
import com.evrirex.base.live.rtc.strategy.ContentInspectConfiguration;
import com.evrirex.base.live.rtc.strategy.ContentInspectExtraConfiguration;
import com.evrirex.base.live.rtc.strategy.DefaultStrategy;
import com.evrirex.base.live.rtc.strategy.RemoteBehavior;
import com.evrirex.base.live.rtc.strategy.VideoConfiguration;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.os.XesEnvironmentUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * T is the concrete per-user status type; tClass is passed to the bridge on each status lookup and
 * is used by getInstanceOfT.
 */
public class RtcRoom<T extends UserRTCStatus> extends RtcEventListenerAdapter implements IRtcRoom {
    /**
     * Used until setStrategy replaces it. initWithToken reapplies whichever strategy is stored, so
     * a strategy set before init still reaches the engine after init.
     */
    private BaseStrategy mStrategy = new DefaultStrategy();
    /**
     * Only set through setStrategy. While it is null, setupStrategy skips configuring the engine
     * log file.
     */
    private Context mContext;
    /**
     * Holds the room state, the active flag and the local user's info; its state decides whether
     * initWithToken, joinRoom and setToken go ahead.
     */
    private RoomInfo mRoomInfo;
    private RtcBridge rtcBridge;
    /**
     * Key for this room in the bridge. User statuses and camera and microphone occupy entries are
     * looked up or recorded under it.
     */
    private String tag;
    /**
     * Join token. joinRoom refuses to proceed while it is empty, and startChannelMediaRelay builds
     * the relay's destination channel info from it.
     */
    private String token;
    private DefaultStatusObserver statusObserver;
    private RoomListenerHandler mRoomListenerHandler;
    private final IRoomImpl impl;
    /**
     * Cleared on destroy. The status lookups in this class go through the bridge instead of this
     * map.
     */
    private Map<Long, T> userRTCStatusMap = new ConcurrentHashMap<>();
    /**
     * Renderer views keyed by user id, filled by obtainRendererView, so each id reuses one view
     * until the cache is cleared or the room is destroyed.
     */
    private Map<Long, SurfaceView> surfaceCache = new ConcurrentHashMap<>();
    /**
     * Each entry is notified on every enableLocalVideo call from this room and is also registered
     * with the bridge.
     */
    private ArrayList<LocalVideoStatus> localVideoStatuses = new ArrayList<>();
    /**
     * The last listener given to setEventListener. destroy removes this one by reference before
     * clearing all handlers.
     */
    private RtcEventListenerAdapter mListener;
    private Class<T> tClass;
    private ILiveRoomProvider liveRoomProvider;
    /**
     * true为音视频后默认静音，false为音视频后默认不静音
     * */
    boolean saveState = true;
    /**
     * Local user id, parsed from the user info at construction, or 0 if it does not parse.
     * setupVideo and the saveState checks use it, while isLocalUser parses the id again from
     * mRoomInfo.
     */
    private long myStuId;
    private RtcEventHandler mRtcEventHandler;

    /**
     * Order matters: the status observer must exist before it is handed to the event handler. The
     * wrapper is pointed at the handler's engine listener so that engine callbacks reach this
     * room's observer. The user info is read from the provider's data storage for both mRoomInfo
     * and myStuId, so the provider must already hold it.
     */
    public RtcRoom(String mTag, String token, IRoomImpl wrapper, RtcBridge rtcBridge, ILiveRoomProvider liveRoomProvider, RtcEventHandler rtcEventHandler, Class<T> tClass, RoomListener mRoomListener) {
        this.tag = mTag;
        this.token = token;
        this.impl = wrapper;
        this.rtcBridge = rtcBridge;
        mRoomListenerHandler = new RoomListenerHandler();
        mRtcEventHandler = rtcEventHandler;
        this.liveRoomProvider = liveRoomProvider;
        this.tClass = tClass;
        mRoomListenerHandler.addListener(mRoomListener);
        statusObserver = new DefaultStatusObserver(this);
        mRtcEventHandler.setObserver(statusObserver);
        wrapper.setRtcEngineEventListener(rtcEventHandler.rtcEngineEventListener);
        mRoomInfo = new RoomInfo();
        mRoomInfo.setUserInfo(liveRoomProvider.getDataStorage().getUserInfo());
        myStuId = XesConvertUtils.tryParseLong(liveRoomProvider.getDataStorage().getUserInfo().getId(), 0);//自己的uid
    }


    @Override
    public String getTag() {
        return tag;
    }

    @Override
    @Deprecated
    public void setToken(String tag, String token, RoomListener roomListener) {
        // 频道已存在, 照成token被覆盖, 原来频道中的token无法回收喷错误
        if (RoomState.JOINED.equals(mRoomInfo.getRoomState()) || RoomState.CONNECTING.equals(mRoomInfo.getRoomState())) {
            throw new OverlayExistingRoomException("Do not overlay token while room is stated join, Use rtcBridge.getRoom()");
        }
        this.tag = tag;
        this.token = token;
        mRoomListenerHandler.addListener(roomListener);
        mRtcEventHandler.setTag(tag);
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public IRtcRoom setStrategy(Context context, BaseStrategy strategy) {
        this.mContext = context;
        this.mStrategy = strategy;
        if (strategy != null) {
            setupStrategy(context, strategy);
        }
        return this;
    }

    /**
     * Applies the video encoder size, fps, bitrate and orientation, the audio mode and bitrate,
     * optional content inspection, recording parameters and the default remote mute flags. The
     * video configuration, audio configuration and remote behavior are dereferenced without null
     * checks, so a strategy must supply all three.
     */
    private void setupStrategy(Context context, BaseStrategy strategy) {
        // 视频属性
        VideoConfiguration videoConfiguration = strategy.getVideoConfiguration();
        impl.setVideoEncoderConfiguration(videoConfiguration.getWidth(), videoConfiguration.getHeight(), videoConfiguration.getFps(),
                videoConfiguration.getBitrate(), videoConfiguration.getOrientationMode());

        // 音频属性
        impl.setAudioMode(strategy.getAudioConfiguration().getAudioMode());
        // Builds a JSON parameter string with a fixed codec name and the strategy's audio bitrate;
        // for example, a bitrate of 32 ends the string with "bitrate": 32}.
        impl.setParams("{\"che.audio.codec.name\": \"OPUSFB\"," + "\"che.audio.codec.bitrate\": " + strategy.getAudioConfiguration().getAudioBitrate() + '}');

        //内容质检参数
        if (strategy.getContentInspectConfiguration() != null) {
            ContentInspectConfiguration contentInspectConfiguration = strategy.getContentInspectConfiguration();
            impl.enableContentInspect(contentInspectConfiguration.isEnable(), contentInspectConfiguration.getTimeInterval());
        }
        // 是否传入额外信息
        if (strategy.getContentInspectExtraConfiguration() != null) {
            ContentInspectExtraConfiguration contentInspectExtraConfiguration = strategy.getContentInspectExtraConfiguration();
            impl.contentInspectExtra(contentInspectExtraConfiguration.getArguments(), contentInspectExtraConfiguration.getModes());
        }

        // Recording parameters take the same audio bitrate as the encoder, with 1 as the second
        // argument.
        impl.setRecordingAudioParameters(strategy.getAudioConfiguration().getAudioBitrate(), 1);

        // 本地行为策略
        strategy.getLocalBehavior();

        // 远端行为策略
        RemoteBehavior remoteBehavior = strategy.getRemoteBehavior();
        // These defaults apply to remote streams the engine has not been told about individually;
        // handleRemoteAudio and handleRemoteVideo override them per user.
        impl.setDefaultMuteAllRemoteAudioStreams(remoteBehavior.isMutePullAudio());
        impl.setDefaultMuteAllRemoteVideoStreams(remoteBehavior.isMutePullVideo());

        // 日志
        if (context != null) {
            File logFile = geCacheFile(context, "rtclog");
            // Each setup writes to a new file named after the current epoch milliseconds, such as
            // <millis>.txt, so repeated setStrategy or init calls start a fresh log file.
            String filePath = new File(logFile, System.currentTimeMillis() + ".txt").getPath();
            impl.setRtcEngineLog(filePath, RTCEngine.RTCEngineLogLevel.RTCENGINE_LOG_FILTER_INFO);
        }
    }

    /**
     * 获取缓存文件夹
     */
    public static File getCacheDir(final Context context, String cacheName) {
        // Prefers <external cache>/cacheName and creates it if it is missing, falling back to the
        // internal cache directory when mkdirs fails. If the external cache directory is null or
        // throws, the exception is reported to the crash reporter. It then uses an app-specific
        // external files directory under parentsmeeting/ when storage is mounted, or the internal
        // cache otherwise. Both internal fallback paths are returned without being created.
        File faDir = null;
        File filedir = null;
        try {
            filedir = context.getExternalCacheDir();
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
        if (filedir != null) {
            faDir = new File(filedir, cacheName);
            boolean res = faDir.exists();
            if (!res) {
                res = faDir.mkdirs();
                if (!res) {
                    String p = "External=" + faDir;
                    faDir = new File(context.getCacheDir(), cacheName);
                }
            }
        } else {
            String externalStorageState = XesEnvironmentUtils.getExternalStorageState();
            // "mounted" is Android's Environment.MEDIA_MOUNTED value for usable external storage.
            if ("mounted".equals(externalStorageState)) {
                faDir = new File(context.getExternalFilesDir("parentsmeeting/" + cacheName).getAbsolutePath());
            } else {
                faDir = new File(context.getCacheDir(), cacheName);
            }

        }
        return faDir;
    }

    @Deprecated
    public static File geCacheFile(Context context, String cacheName) {
        // Alias kept for callers; setupStrategy still calls it.
        return getCacheDir(context, cacheName);
    }


    @Override
    public void setActive(boolean isActive) {
        mRoomInfo.setActive(isActive);
    }

    @Override
    public void setEventListener(RtcEventListenerAdapter listener) {
        // Replaces the remembered listener but only adds to the handler. An earlier listener stays
        // registered until it is passed to removeEventListener or destroy clears all handlers.
        this.mListener = listener;
        if (mRtcEventHandler != null)
            mRtcEventHandler.addEventHandler(listener);
    }

    @Override
    public void removeEventListener(RtcEventListenerAdapter listener) {
        if (mRtcEventHandler != null && listener != null)
            mRtcEventHandler.removeEventHandler(listener);
    }

    @Override
    public void addRoomListener(RoomListener roomListener) {
        // Despite the name, replaces every room listener, including the one given to the
        // constructor, with this single one.
        mRoomListenerHandler.removeAll();
        mRoomListenerHandler.addListener(roomListener);
    }

    @Override
    public int initWithToken() {
        //以初始化成功不在请求 initwithtoken 使用新的方式
        if (RoomState.DEFAULT.equals(mRoomInfo.getRoomState())) {
            // Only runs from DEFAULT. In any other state it reports ERROR_INIT_WITH_TOKEN_FAIL to
            // room listeners and returns it without calling the engine.
            return initWithToken(token);
        }
        onRoomError(ErrorCode.ERROR_INIT_WITH_TOKEN_FAIL, "initWithToken Error, last state: " + mRoomInfo.getRoomState());
        return ErrorCode.ERROR_INIT_WITH_TOKEN_FAIL;
    }

    /**
     * 默认为true,处理音视频时为自动推开有拉，停止静音无拉
     * 设置为false,音视频一直为推拉
     * */
    public void enableSaveState(boolean saveState) {
        // Read by handleLocalVideo and handleLocalAudio on each call, so a change affects the next
        // enable or disable, not streams already running.
        this.saveState = saveState;
    }

    /**
     * The state moves to INIT_OVER even when the engine returns non-zero. A failed init is
     * therefore not repeated by joinRoom or initWithToken(); the code goes to listeners and back
     * to the caller.
     */
    private int initWithToken(String token) {
        int ret = impl.initWithToken(token);
        // 初始化后设置策略
        setStrategy(mContext, mStrategy);
        mRoomInfo.setRoomState(RoomState.INIT_OVER);
        if (ret != 0)
            onRoomError(ret, "initWithToken Error");
        return ret;
    }


    /**
     * 连麦视频推送用,如有问题拉起调 enableVideoNetStream + enableAudioNetStream
     * @param stuID
     * @param enable
     * 仅在stuID为自己时处理自己的推流
     */
    @Override
    public void enablePushOnly(long stuID, boolean enable) {
        if (stuID <= 0) {
            return;
        }
        // Anyone but the local user is ignored. The local path passes onlyPush, so disabling keeps
        // this tag's video occupy entry in the bridge and mutes only the outgoing video.
        if (isLocalUser(stuID)) {
            handleLocalVideo(enable, true);
        }

    }

    @Override
    public void enableVideoNetStream(long stuID, boolean enable) {
        if (stuID <= 0) {
            return;
        }
        // Ids of zero or below are ignored. The local user goes through camera capture and
        // occupancy handling; anyone else only has their incoming stream muted or unmuted.
        if (isLocalUser(stuID)) {
            handleLocalVideo(enable, false);
        } else {
            handleRemoteVideo(stuID, enable);
        }
    }

    @Override
    public void enableAudioNetStream(long stuID, boolean enable) {
        if (stuID <= 0) {
            return;
        }
        if (isLocalUser(stuID)) {
            handleLocalAudio(enable);
        } else {
            handleRemoteAudio(stuID, enable);
        }
    }


    @Override
    public void onPause() {
        // Turns off local capture without touching the occupy entries, so onResume can still see
        // in the bridge which rooms want the devices.
        enableVideoCapture(false);
        enableAudioCapture(false);
    }

    @Override
    public void onResume() {
        if (rtcBridge == null || impl == null) return;
        //判断是否有其他房间占用摄像头，没有才开启摄像头
        if (!rtcBridge.isDeviceOccupy_Camera()
                && rtcBridge.isVideoOccupy()) {
            enableVideoCapture(true);
        }
        //判断是否有其他房间占用麦克风，没有才开启
        if (!rtcBridge.isDeviceOccupy_Mike()
                && rtcBridge.isAudioOccupy()) {
            enableAudioCapture(true);
        }
    }

    /**
     * 处理本地摄像头事件
     * @param enable
     */
    private void handleLocalVideo(boolean enable,boolean onlyPush) {
        //是否 占用摄像头
        if (rtcBridge.isDeviceOccupy_Camera()) {
            // While the bridge reports the camera as device-occupied, capture is forced off,
            // LocalVideoStatus listeners are told, and no occupy entry is added or removed.
            enableLocalVideo(false);
            return;
        }
        if (enable) {
            //当设置为可推摄像头时，用以判断 开启直播用的 Role
            if (!rtcBridge.isVideoOccupy()) {
                // The role switches to broadcaster only while no room holds video occupancy; rooms
                // enabled later keep the current role.
                impl.setRole(RTCEngine.RTCRole.RTCRoleBroadcaster);
            }
            //saveState为true时，不是存储状态或（true并且=存储状态）再次开启「开启推拉,解除静音」
            if (!saveState || (saveState && getUserStatus(myStuId).getUserVideoState() != 0)) {
                //开启相机本地图像采集和编码（关闭也就意味默认静音）
                enableLocalVideo(true);
                // This runs when saveState is off, or when the stored video state is non-zero.
                // With saveState on and a stored state of 0, the room still records its occupancy
                // below but leaves capture as it was.
                impl.muteLocalVideo(false);
            }
            if (!TextUtils.isEmpty(getTag()))
                rtcBridge.addVideoOccupy(getTag());
        } else {
            //用于 Room退出摄像头占用
            if (!TextUtils.isEmpty(getTag()) && !onlyPush)
                rtcBridge.removeVideoOccupy(getTag());
            //仅去除 自己推摄像头，因为自己也有 自推自拉摄像头
            if (onlyPush)
                impl.muteLocalVideo(true);
            //无占用，或saveState为true且存储状态为静音时，关闭camera采集编码
            if (!rtcBridge.isVideoOccupy() || (saveState && getUserStatus(myStuId).getUserVideoState() == 0)) {
                // Capture is closed when no video occupy entry remains, or when saveState is on
                // and the stored state is 0 even though other rooms remain registered. This calls
                // the wrapper directly, so LocalVideoStatus listeners are not notified.
                impl.enableLocalVideo(false);
                impl.muteLocalVideo(true);
            }
        }
    }

    /**
     * 处理自己的音频
     * @param enable
     */
    private void handleLocalAudio(boolean enable) {
        //是否占用录音权限
        if (rtcBridge.isDeviceOccupy_Mike()) {
            // While the microphone is device-occupied, local audio is turned off and occupancy is
            // left unchanged. Audio never changes the role.
            impl.enableLocalAudio(false);
            return;
        }
        if (enable) {
            //saveState为true时，不是存储状态或（true并且=存储状态）再次开启「开启推拉,解除静音」
            if (!saveState || (saveState && getUserStatus(myStuId).getUserAudioState() != 0)) {
                // Same save-state rule as video: the microphone is opened and unmuted unless
                // saveState is on and the stored audio state is 0.
                impl.enableLocalAudio(true);
                impl.muteLocalAudio(false);
            }
            //用于rtcRoom判断自己是否在std中，后续其他人进来需要推拉流给他
            if (!TextUtils.isEmpty(getTag()))
                rtcBridge.addAudioOccupy(getTag());
        } else {
            if (!TextUtils.isEmpty(getTag()))
                rtcBridge.removeAudioOccupy(getTag());
            //去除最后一个占用时释放录音权限，
            // 如果是存储状态且是默认静音的也释放
            if (!rtcBridge.isAudioOccupy() || (saveState && getUserStatus(myStuId).getUserAudioState() == 0)) {
                // Example: two rooms hold audio occupancy and one disables. Its tag is removed and
                // the microphone stays on, unless saveState is on and the stored audio state is 0,
                // in which case it closes for both.
                impl.enableLocalAudio(false);
                impl.muteLocalAudio(true);//添加save情况下直接静音
            }
        }
    }

    /**
     * 拉起其他人的音频
     * @param mStuId
     * @param enable
     */
    private void handleRemoteAudio(long mStuId, boolean enable) {
        //设置拉取音频
        if (enable&&(getUserStatus(mStuId).getTeacherMuteAudio() != 0&&
                getUserStatus(mStuId).getUserAudioState() != 0)) {
            // The stream is pulled only when enable is true and both the teacher mute flag and the
            // user's own audio state are non-zero. A zero in either, or enable false, mutes it.
            impl.muteRemoteAudio(mStuId, false);
        } else {
            impl.muteRemoteAudio(mStuId, true);
        }
    }

    /**
     * 拉起其他人的视频
     * @param mStuId
     * @param enable
     */
    private void handleRemoteVideo(long mStuId, boolean enable) {
        //设置拉取视频
        if (enable&&(getUserStatus(mStuId).getTeacherMuteVideo() != 0&&
                getUserStatus(mStuId).getUserVideoState() != 0)) {
            // Same rule as audio, using the teacher video flag and the user's video state from the
            // bridge status for this tag.
            impl.muteRemoteVideo(mStuId, false);
        } else {
            impl.muteRemoteVideo(mStuId, true);
        }

    }

    /**
     * 用于更新UserRTCStatus的值 摄像头的状态 用以确定后续操作
     * @param stuID 判断是拉起自己的还是别人的
     * @param enable 是否拉起摄像头
     * @param isSetUserStatus 是否更新用户状态 摄像头
     */
    @Override
    public void enableVideoNetStream(long stuID, boolean enable, boolean isSetUserStatus) {
        if (stuID <= 0) {
            return;
        }
        if (isSetUserStatus) {
            // Stores 1 or 0 before applying it, so the save-state checks in the local handlers
            // already see the new value. Enabling the local user with this flag set therefore
            // always opens capture.
            getUserStatus(stuID).setUserVideoState(enable ? 1 : 0);
        }
        enableVideoNetStream(stuID, enable);

    }
    /**
     * 用于更新UserRTCStatus的值 音频的状态 用以确定后续操作
     * @param stuID 判断是拉起自己的还是别人的
     * @param enable 是否拉起麦克风
     * @param isSetUserStatus 是否更新用户状态 麦克风
     */
    @Override
    public void enableAudioNetStream(long stuID, boolean enable, boolean isSetUserStatus) {
        if (stuID <= 0) {
            return;
        }
        if (isSetUserStatus) {
            // Same ordering as the video variant: the stored audio state is updated before
            // handleLocalAudio reads it.
            getUserStatus(stuID).setUserAudioState(enable ? 1 : 0);
        }
        enableAudioNetStream(stuID, enable);
    }


    public T getUserStatus(long mStuId) {
        // Unchecked cast of the bridge's status for this tag and id. Callers in this class
        // dereference the result directly.
        return (T) rtcBridge.getUserStatus(tag, mStuId, tClass);
    }


    @Override
    public void enableVideoCapture(boolean enable) {
        // Goes through enableLocalVideo so LocalVideoStatus listeners hear about it, whereas
        // enableAudioCapture only calls the wrapper.
        enableLocalVideo(enable);
    }

    @Override
    public void enableAudioCapture(boolean enable) {
        if (impl != null) {
            impl.enableLocalAudio(enable);
        }
    }



    @Override
    public int setRole(RTCEngine.RTCRole role) {
        return impl.setRole(role);
    }


    @Override
    public void enableLastmileProbeTest() {
        impl.enableLastmileProbeTest();
    }

    @Override
    public void disableLastmileProbeTest() {
        impl.disableLastmileProbeTest();
    }

    @Override
    public int startChannelMediaRelay(RTCEngine.RTCChannelMediaRelayConfiguration channelMediaRelayConfiguration) {
        // 将当前频道设置为 src
        channelMediaRelayConfiguration.setDestChannelInfo(new RTCEngine.RTCChannelMediaInfo[]{new RTCEngine.RTCChannelMediaInfo(token)});
        rtcBridge.registerMediaRelay(this, channelMediaRelayConfiguration);
        return 0;
    }

    @Override
    public int stopChannelMediaRelay() {
        rtcBridge.unRegisterMediaRelay(this);
        return 0;
    }

    /**
     * 离开房间
     */
    @Override
    public void leaveRoom() {
        // The state becomes LEAVED before the engine leaves, so joinRoom accepts a new join
        // afterwards. Listeners, views and statuses are kept.
        mRoomInfo.setRoomState(RoomState.LEAVED);
        impl.leaveRoom();
    }


    /**
     * 销毁房间
     */
    @Override
    public void destroy() {
        // Tears down in order: inactive and DESTROY, remove the remembered listener, remove the
        // room from the bridge, clear views, detach the observer and handlers, then null the
        // handler and listener fields. Later room errors and join results are dropped, because
        // both handler fields are null.
        setActive(false);
        if (mRoomInfo != null) {
            mRoomInfo.setRoomState(RoomState.DESTROY);
        }
        removeEventListener(mListener);
        rtcBridge.removeRoom(RtcRoom.this);
        if (surfaceCache != null)
            surfaceCache.clear();
        if (mRtcEventHandler != null) {
            mRtcEventHandler.setObserver(null);
            mRtcEventHandler.removeAll();
        }
        if (userRTCStatusMap != null){
            userRTCStatusMap.clear();
        }
        mRtcEventHandler = null;
        mListener = null;
        if (mRoomListenerHandler != null) {
            mRoomListenerHandler.removeAll();
            mRoomListenerHandler = null;
        }
        if (impl != null) {
            impl.leaveRoom();
            // Engine destroy is skipped while the bridge still holds a room tagged audit;
            // leaveRoom runs either way.
            if (!isAudit())//防止与审计房间冲突
                impl.destroy();
        }
    }

    private boolean isAudit() {
        return rtcBridge != null && rtcBridge.getExistRoom("audit") != null;
    }

    /**
     * 用于自己的屏幕配置功能
     */
    public int setupLocalVideo(View mRendererView) {
        return impl.setupLocalVideo(mRendererView);
    }

    public void setupRemoteVideo(View mRendererView, long mStuId) {
        impl.setupRemoteVideo(mRendererView, mStuId);
    }

    /**
     * 设置视频渲染视图，自己则同时开启预览
     */
    @Override
    public void setupVideo(long stuId, View view) {
        if (stuId <= 0) {
            return;
        }
        if (myStuId == stuId) {//是否是自己
            // For the local id this binds the view and starts preview at once. The check compares
            // against myStuId, while the stream methods use isLocalUser.
            setupLocalVideo(view);
            startPreview();
        } else {
            setupRemoteVideo(view, stuId);
        }
    }

    /**
     * [该方法主要用于观战用户拉流, 关闭&开启所有人的视频流]
     * @param mute
     */
    @Override
    public void muteAllRemoteVideo(boolean mute){
        impl.muteAllRemoteVideo(mute);
    }

    /**
     * [该方法主要用于观战用户拉流, 关闭&开启所有人的声音流]
     * @param mute
     */
    @Override
    public void muteAllRemoteAudio(boolean mute){
        impl.muteAllRemoteAudio(mute);
    }

    public void startPreview() {
        impl.startPreview();
    }

    public void stopPreview() {
        impl.stopPreview();
    }

    @Override
    public void switchCamera() {
        impl.switchCamera();
    }


    /**
     * @param mStuId
     * @param volue
     */
    @Override
    public void setRemoteVolume(long mStuId, int volue) {
        if (mStuId <= 0) {
            return;
        }
        // The volume is stored in the bridge status before being sent to the engine.
        getUserStatus(mStuId).setVolume(volue);
        impl.setRemoteVolume(mStuId, volue);
    }

    @Override
    public long getTimestamp(int stuId) {
        long timestamp = impl.getTimestamp(stuId);
        return timestamp;
    }

    @Override
    public SurfaceView createRendererView() {
        SurfaceView surfaceView = impl.createRendererView();
        return surfaceView;
    }

    @Override
    public SurfaceView obtainRendererView(long stuId) {
        if (stuId <= 0) {
            return null;
        }
        // Returns the cached view for the id if there is one. Otherwise it creates a view, caches
        // it before binding it, and marks it as a media overlay so it draws above another
        // SurfaceView. A null from the wrapper is not cached, so the next call tries again.
        if (surfaceCache.get(stuId) != null) return surfaceCache.get(stuId);
        SurfaceView surfaceView = createRendererView();
        if (surfaceView == null) return null;

        surfaceCache.put(stuId, surfaceView);
        setupVideo(stuId, surfaceView);
        surfaceView.setZOrderMediaOverlay(true);
        return surfaceView;
    }

    @Override
    public void clearSurfaceViewCache() {
        if (surfaceCache != null)
            surfaceCache.clear();
    }

    private T getInstanceOfT(long uid) {
        try {
            // Uses T's no-argument constructor and returns null when it is missing or
            // inaccessible. The id is narrowed to int, so values above Integer.MAX_VALUE wrap
            // around.
            T t = tClass.newInstance();
            t.setStuId((int) uid);
            return t;

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void setRemoteRenderMode(long stuId, RTCEngine.RTCVideoRenderMode mode) {
        if (stuId <= 0) {
            return;
        }
        impl.setRemoteRenderMode(stuId, mode);
    }

    @Override
    public int joinRoom() {
        // An empty token fails before any engine call with ERROR_ILLEGAL_ARGUMENT, and the state
        // is left unchanged.
        if (!checkParameter()) {
            onRoomError(ErrorCode.ERROR_ILLEGAL_ARGUMENT, "参数校验失败");
            return ErrorCode.ERROR_ILLEGAL_ARGUMENT;
        }
        if (RoomState.DEFAULT.equals(mRoomInfo.getRoomState())) {
            // Lazy init for a room still in DEFAULT; any init error has already gone to listeners
            // through initWithToken.
            initWithToken(token);
        }
        //存有设置角色标记时，关闭自己的音视频并切换为观众
        if (Boolean.valueOf(ShareDataManager.getInstance().getString("YMDriver_setRole", "false", 2)).booleanValue()) {
            long stuId = Long.valueOf(ShareDataManager.getInstance().getString("YMDriver_selfId", "0", 2)).longValue();
            if (stuId != 0) {
                try {
                    enableVideoNetStream(stuId, false);
                    enableAudioNetStream(stuId, false);
                    setRole(RTCEngine.RTCRole.RTCRoleAudience);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ShareDataManager.getInstance().put("YMDriver_setRole", "false", 2);
        }
        // The value returned when the join is skipped because the room is already connecting or
        // joined.
        int ret = ErrorCode.CODE_ROOM_EXISTED;
        // 状态为加入中或者已加入, 不予连接房间, 需要重进, 用leave
        if (!RoomState.JOINED.equals(mRoomInfo.getRoomState()) && !RoomState.CONNECTING.equals(mRoomInfo.getRoomState())) {
            mRoomInfo.setRoomState(RoomState.CONNECTING);
            // The live mode is chosen again on every join from the plan info, so it can differ
            // between joins.
            if (liveRoomProvider != null && liveRoomProvider.getDataStorage().getPlanInfo().isRecordLive()) { //回看模式
                impl.setLiveMode(1);
            } else { //直播模式
                impl.setLiveMode(0);
            }
            ret = impl.joinRoom();
            // This code is also passed to onJoinRoom, which still marks the room JOINED.
            if (ret == ErrorCode.ERROR_EXIST_UNCONTROLLABLE_ROOM) {
                onRoomError(ret, "尝试加入已经存在（完成加入）的房间");
            }
        }
        // This runs even when the join was skipped or failed. onJoinRoom sets JOINED, or LEAVED when
        // the engine refused the join (other than for a room it is already in) so that it can be
        // joined again, and reports ret to listeners, who must check the code.
        setActive(true);
        onJoinRoom(ret);
        return ret;
    }

    @Override
    public RoomInfo getRoomInfo() {
        return mRoomInfo;
    }

    /**
     * 在创建实例时调用
     */
    public void onRoomCreated() {
        if (mRoomListenerHandler != null)
            mRoomListenerHandler.innerListener.onRoomCreate();
    }

    private void onJoinRoom(int result) {
        // Any negative result except ERROR_EXIST_UNCONTROLLABLE_ROOM gives LEAVED; zero, positive
        // results and that code give JOINED. For example, 0 gives JOINED.
        mRoomInfo.setRoomState(result < 0 && result != ErrorCode.ERROR_EXIST_UNCONTROLLABLE_ROOM
                ? RoomState.LEAVED : RoomState.JOINED);
        if (mRoomListenerHandler != null)
            mRoomListenerHandler.innerListener.onJoinRoom(result);
    }

    private void onRoomError(int errorCode, String errMsg) {
        boolean debug = AppConfig.DEBUG;
        // Errors go only to room listeners.
        if (mRoomListenerHandler != null)
            mRoomListenerHandler.innerListener.onError(errorCode, errMsg);
    }

    /**
     * 检查参数, rte 通过 token 加入频道.
     */
    private boolean checkParameter() {
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        return true;
    }


    @Override
    public void setLocalRenderMode(RTCEngine.RTCVideoRenderMode mode) {
        impl.setLocalRenderMode(mode);
    }

    @Override
    public void setMirror(boolean isMirror) {
        impl.setMirror(isMirror);
    }

    @Override
    public void setRemoteMirror(boolean isMirror) {
        impl.setRemoteMirror(isMirror);
    }


    @Override
    public void enableExternalVideo(boolean enable) {
        impl.enableExternalVideo(enable);
    }

    @Override
    public void addLocalVideoStatus(LocalVideoStatus localVideoStatus) {
        // Registered with the bridge and locally. Adding the same one twice notifies it twice, and
        // each remove takes out one local copy.
        rtcBridge.addLocalVideoStatus(localVideoStatus);
        localVideoStatuses.add(localVideoStatus);
    }

    @Override
    public void removeLocalVideoStatus(LocalVideoStatus localVideoStatus) {
        rtcBridge.removeLocalVideoStatus(localVideoStatus);
        this.localVideoStatuses.remove(localVideoStatus);
    }

    @Override
    public void enableAudioOverlay(boolean enable) {
    }


    public void enableLocalVideo(boolean enable) {
        if (impl != null) {
            impl.enableLocalVideo(enable);
        }
        // Listeners are notified even when impl is null, in add order.
        for (int i = 0; i < localVideoStatuses.size(); i++) {
            localVideoStatuses.get(i).enableLocalVideo(enable);
        }
    }


    public RtcEventHandler getmRtcEventHandler() {
        return mRtcEventHandler;
    }

    @Override
    public int setRemoteVideoStreamType(long uid, int streamType) {
        if (uid <= 0) {
            return -1;
        }
        return impl.setRemoteVideoStreamType(uid, streamType);
    }


    @Override
    public int setAudioMode(RTCEngine.RTCAudioMode mode) {
        return impl.setAudioMode(mode);
    }

    @Override
    public void setAudioObserver(RTCEngine.IRTCAudioObserver observer) {
        impl.setAudioObserver(observer);
    }

    @Override
    public int setPlaybackAudioFrameParameters(int sampleRate, int channel, RTCEngine.RawAudioFrameOpMode mode, int samplesPerCall) {
        return impl.setPlaybackAudioFrameParameters(sampleRate, channel, mode, samplesPerCall);
    }

    @Override
    public int pushExternalAudioFrame(byte[] data, long timestamp, int audioSampleRate, int audioChannelNumbers, int bytesPerSample, int sourceId) {
        return impl.pushExternalAudioFrame(data, timestamp, audioSampleRate, audioChannelNumbers, bytesPerSample, sourceId);
    }


    /**
     * 外部视频源，接入视频数据
     *
     * @param buffer  视频数据
     * @param format  视频帧像素格式
     * @param w       视频帧像素宽
     * @param h       视频帧像素高
     * @param degrees 视频方向
     */
    @Override
    public boolean sendCustomVideoData(byte[] buffer, int format, int w, int h, int degrees) {
        return impl.sendCustomVideoData(buffer, format, w, h, degrees);
    }

    //输入音频数据
    @Override
    public void sendCustomPCMData(byte[] bytes) {
        impl.sendCustomPCMData(bytes);
    }


    @Override
    public void enableAutoLocalUid(boolean autoLocalUid) {
        if (statusObserver != null) {
            // Only forwards to the status observer created in the constructor.
            statusObserver.enableAutoLocalUid(autoLocalUid);
        }
    }

    public void setMyStuId(long myStuId) {
        // Changes the id used by setupVideo and the saveState lookups, not the one isLocalUser
        // compares against.
        this.myStuId = myStuId;
    }

    /**
     * 判断是否自己本地
     * @param uid
     * @return
     */
    private boolean isLocalUser(long uid) {
        // Parses the user info id as an int, or 0 on failure. With an unparseable id only uid 0
        // would match, and callers drop ids of zero or below first.
        return mRoomInfo != null && (uid == XesConvertUtils.tryParseInt(mRoomInfo.getUserInfo().getId(), 0));
    }

    /**
     * Unchecked, so setToken can throw it without a throws clause.
     */
    private static class OverlayExistingRoomException extends RuntimeException {
        public OverlayExistingRoomException(String errorInfo) {
            super(errorInfo);
        }
    }

}
