/*
 * Wraps an RTC engine so the student joins a room as audience and plays one remote video user and
 * one remote audio user. initPlay creates and initializes the engine with a token, then prePlay
 * records the two teacher uids, switches local capture off and joins. Engine callbacks then mark
 * which teacher joined, build the render view on the main thread, and fan events out to tag-keyed
 * listeners and the play listener; startPlay binds that view to the video uid. pauseRtcPlayer
 * tears the session down and reStart replays initPlay then prePlay with the stored token, uids and
 * listener, while a separately supplied engine is only held and torn down here.
 */
package com.evrirex.parentsmeeting.modules.livevideo.playbase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.eaydu.omni.RTCChannel;
import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RtcPlayer implements RtcScreenshot {
    /**
     * Tag for the XesLog debug lines written by the uid checks and the joined-state getters.
     */
    private static final String TAG = "SimpleBusinessPlayLog";
    /**
     * 授权 token
     */
    private String mToken;

    /**
     * Created lazily in initPlay and set back to null when init or join fails or the player is
     * destroyed, so every use checks it for null first.
     */
    private RTCEngine mRtcEngine;
    private LiveAndBackDebug liveAndBackDebug;
    private RtcPlayEventListener mPlayEventListener;

    /**
     * 是否 暂停
     */
    private boolean isPause = false;

    /**
     * 是否pad老师加入房间
     */
    private boolean audioTeacherJoined = false;

    /**
     * 是否安卓手机老师加入房间
     */
    private boolean videoTeacherJoined = false;


    //pad 【voip】 老师userId
    private long mAudioTeacherId;
    //手机老师userId
    private long mVideoTeacherId;

    /**
     * context
     */
    private Context mContext;
    /**
     * 远端视频渲染view - 【视频老师】
     */
    private SurfaceView mRendererView;

    /**
     * Keyed by caller tag, so adding a listener under a tag already present replaces the earlier
     * one; a concurrent map lets callbacks iterate while tags are added or removed.
     */
    private final Map<String, RtcPlayerEngineEventListener> mRtcEngineListeners = new ConcurrentHashMap<>();

    /**
     * Set true at the end of initPlay whether or not init succeeded, and nothing here sets it back
     * to false, so later checks also test the engine for null.
     */
    private boolean isInit = false;
    private RtcPlayPrePlayEventListener mPrePlayEventListener;

    /**
     * 分发器
     */
    private RtcEventObserverDispatcher mObserverDispatcher;

    /**
     * 观察者-改变rtc
     */
    private final ChangeEngineNotify mChangeEngineNotify;

    /**
     * 当前音量
     */
    private int mCurrentVolume = 100;

    /**
     * 首次网络质量
     */
    private int networkQuality = 1;
    /**
     * When true, a destroy that is not an activity destroy leaves the room but keeps the engine,
     * so a later initPlay reuses the same instance.
     */
    private boolean isAudit;

    /**
     * The audit flag stays false with this constructor, so a pause always destroys the engine
     * unless the audit listener reports true.
     */
    public RtcPlayer(Context context) {
        mChangeEngineNotify = new ChangeEngineNotify();
        mContext = context;
        mObserverDispatcher = new RtcEventObserverDispatcher(context);
        liveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }

    public RtcPlayer(Context context, boolean isAudit) {
        mChangeEngineNotify = new ChangeEngineNotify();
        mContext = context;
        this.isAudit = isAudit;
        mObserverDispatcher = new RtcEventObserverDispatcher(context);
        liveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }

    /**
     * 初始化rtc 引擎
     *
     * @param token
     */
    public void initPlay(String token) {
        // Kept so reStart can initialize a fresh engine with the same token.
        mToken = token;

        // An engine kept alive by an early return in destoryRtcPlayer is reused here instead of
        // being created again.
        if (mRtcEngine == null) {
            mRtcEngine = new RTCEngine(mContext, getEventListener());
        }

        // Any non-zero code is a failure. The engine is then destroyed, onPlayFaild is sent and the
        // code is reported.
        int initError = mRtcEngine.initWithToken(token);

        // Applied before initError is checked, so it also reaches an engine that is destroyed just
        // below.
        mRtcEngine.setParams("{\"rtc.enable_datastream_sync\":true}");
        if (initError != 0) {
            mRtcEngine.destory();
            mRtcEngine = null;
            if (mPlayEventListener != null) {
                mPlayEventListener.onPlayFaild();
            }
            RrcPlayLog.log("初始化rtc 引擎失败 - initWithToken code 0 ");
            if (liveAndBackDebug != null) {
                RrcPlayLog.logError(liveAndBackDebug, initError, "yw_rtc", "engine",
                        "initWithToken", "initWithToken code " + initError);
            }
        } else {
            // A new log file is started on each successful init, named by the current millisecond
            // count, such as <millis>.txt under the rtcplaylog cache folder.
            File file = LiveCacheFile.geCacheFile(mContext, "rtcplaylog");
            String path = new File(file, System.currentTimeMillis() + ".txt").getPath();
            mRtcEngine.setRtcEngineLog(path, RTCEngine.RTCEngineLogLevel.RTCENGINE_LOG_FILTER_INFO);
            RrcPlayLog.log("初始化rtc 引擎成功 - initWithToken code  " + initError);
            // The change-notify observer is added on each successful init because destoryRtcPlayer
            // clears every observer, so a pause and reStart cycle registers it again.
            mObserverDispatcher.addObserver(mChangeEngineNotify);
            mRtcEngine.setRtcEngineEventObserver(mObserverDispatcher);
        }

        isInit = true;
    }

    /**
     * rtc sdk 事件监听
     */
    private RtcEnginEventListenerAbs getEventListener() {
        // A new anonymous listener is built for each new engine, so the throttling state below
        // starts fresh with every engine.
        return new RtcEnginEventListenerAbs() {

            // Because lastTime starts at 0, the elapsed time on the first error is huge, so the
            // first report always goes out even when its code equals this starting value.
            private int lastCode = 1;
            private long lastTime = 0;

            @Override
            public void remoteUserJoinWitnUid(long uid) {
                super.remoteUserJoinWitnUid(uid);

                // Tagged listeners receive every joining uid, before it is classified as video
                // teacher, audio teacher or neither.
                dispatchRemoteUserJoinWithUid(uid);
                // The video uid is tested first, so if both teacher ids are equal only the video
                // branch runs on join.
                if (isTargeVideotUser(uid)) {
                    //视频老师
                    videoTeacherJoined = true;
                    RrcPlayLog.log("视频老师加入房间： uid:" + uid);
                    // The SurfaceView is created on the main thread; the engine is checked again
                    // inside because it may have been destroyed before the runnable runs.
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (mRtcEngine == null) {
                                return;
                            }

                            // 创建远端视频渲染view
                            mRendererView = mRtcEngine.createRendererView();
                            // The prePlay listener receives the view to place it; startPlay binds
                            // it to the video uid later, and a null view is reported as a play
                            // failure instead.
                            if (mRendererView != null) {
                                mRendererView.setZOrderOnTop(false);

                                if (mPrePlayEventListener != null) {
                                    mPrePlayEventListener.onRenderViewCreated(mRendererView);
                                }
                            } else if (mPlayEventListener != null) {
                                mPlayEventListener.onPlayFaild();
                            }
                        }
                    });
                } else if (isTargeAudioUser(uid)) {
                    //音频老师
                    RrcPlayLog.log("音频老师加入房间： uid:" + uid);
                    audioTeacherJoined = true;
                    // Only the flag is set here; the audio teacher's volume is applied later, when
                    // its first audio arrives.
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayEventListener != null) {
                                mPlayEventListener.onAudioTeacherJointRoom();
                            }
                        }
                    });
                }
            }

            @Override
            public void remotefirstVideoRecvWithUid(final long uid) {
                super.remotefirstVideoRecvWithUid(uid);
                RrcPlayLog.log("收到首帧视频： uid:" + uid);
                // Only the video teacher's first frame reaches the play listener, on the main
                // thread; tagged listeners get every uid synchronously, which can be before the
                // posted runnable runs.
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isTargeVideotUser(uid) && mPlayEventListener != null) {
                            mPlayEventListener.onRemotefirstVideoRecvWithUid();
                        }
                    }
                });
                dispatchRemoteFirstVideoRecvWithUid(uid);
            }

            @Override
            public void remotefirstAudioRecvWithUid(final long uid) {
                super.remotefirstAudioRecvWithUid(uid);
                RrcPlayLog.log("收到首帧音频： uid:" + uid);
                // 设置远端音量
                if (isTargeAudioUser(uid)) {
                    if (mRtcEngine != null) {
                        mRtcEngine.setRemoteVolume(uid, mCurrentVolume);
                    }
                }
                dispatchRemoteFirstAudioRecvWithUid(uid);
            }

            @Override
            public void connectionChangedToState(RTCConnectionStateType aState, String aReason) {
                super.connectionChangedToState(aState, aReason);
                RrcPlayLog.log("rtc  connectionChangedToState ：" + aState + " , reason = " + aReason);
                // Only the connected state reaches the play listener; disconnect and reconnect are
                // just logged.
                if (RTCConnectionStateType.RTCConnectionStateTypeConnected.equals(aState)) {
                    RrcPlayLog.log("rtc  连接建立： ");
                    if (mPlayEventListener != null) {
                        AppMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mPlayEventListener.onRtcConnected();
                            }
                        });
                    }
                } else if (RTCConnectionStateType.RTCConnectionStateTypeDisconnected.equals(aState)) {
                    RrcPlayLog.log("rtc  断开连接");
                } else if (RTCConnectionStateType.RTCConnectionStateTypeReconnecting.equals(aState)) {
                    RrcPlayLog.log("rtc  重连");
                }
            }

            @Override
            public void didOfflineOfUid(final long uid) {
                super.didOfflineOfUid(uid);
                dispatchOfflineOfUid(uid);
                // Classification runs on the main thread; here the audio uid is tested first, the
                // reverse of the join handler, so with equal ids a leave clears only the audio
                // flag.
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isTargeAudioUser(uid)) {
                            RrcPlayLog.log("音频老师离开房间 uid： " + uid);
                            audioTeacherJoined = false;

                            if (mPlayEventListener != null) {
                                mPlayEventListener.onPadTeacherleaveRoom();
                            }

                        } else if (isTargeVideotUser(uid)) {
                            RrcPlayLog.log("视频老师离开房间 uid： " + uid);

                            if (mPlayEventListener != null) {
                                mPlayEventListener.onVideoTeacherLeveRoom();
                            }

                            // Cleared after the listener call, so videoTeacherIsJoined still
                            // returns true while onVideoTeacherLeveRoom runs.
                            videoTeacherJoined = false;
                        }
                    }
                });
            }

            @Override
            public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {
                super.onOnceLastMileQuality(quality);
                // The enum's ordinal position is stored, not a measured figure, and the probe is
                // switched off right away, so only the first result is kept per engine.
                networkQuality = quality.ordinal();
                if (mRtcEngine != null) {
                    mRtcEngine.disableLastmileProbeTest();
                }
                onRtcEngineOnceLastMileQuality(quality.ordinal());
            }

            @Override
            public void didAudioMuted(long uid, boolean muted) {
                super.didAudioMuted(uid, muted);
                dispatchDidAudioMuted(uid, muted);
            }

            @Override
            public void didVideoMuted(long uid, boolean muted) {
                super.didVideoMuted(uid, muted);
                dispatchDidVideoMuted(uid, muted);
            }

            @Override
            public void onRemoteVideoStateChanged(long uid, int state) {
                super.onRemoteVideoStateChanged(uid, state);
                dispatchRemoteVideoStateChanged(uid, state);
                // Unlike most callbacks, the play listener is called here on the engine's callback
                // thread rather than posted to the main thread.
                if (mPlayEventListener != null) {
                    mPlayEventListener.onRemoteVideoStateChanged(uid, state);
                }
            }

            @Override
            public void reportAudioVolumeOfSpeaker(long uid, int volume) {
                super.reportAudioVolumeOfSpeaker(uid, volume);
                if (mPlayEventListener != null) {
                    mPlayEventListener.reportAudioVolumeOfSpeaker(uid, volume);
                }
            }

            @Override
            public void didOccurError(RTCEngine.RTCEngineErrorCode errorType) {
                super.didOccurError(errorType);
                RrcPlayLog.log(String.format("RtcPlay RTCEngine didOccurError[%s]", errorType));
                if (RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeInvalidToken == errorType
                        || RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeTokenExpired == errorType) {

                } else if (RTCEngine.RTCEngineErrorCode.RTC_ERR_AUDIOTRACKOVERFLOW == errorType) {
                    // The audio-track overflow error also shows a long toast asking the user to
                    // restart the app.
                    RrcPlayLog.log("RTCEngine [RtcPlay] AudioTrack init error 1109");
                    XesToastUtils.showToastLong(mContext, "麦克风故障，请重启App进行尝试");
                }

                // 同一错误码 60 秒内只上报一次
                boolean uploadEngineError = true;
                // With no debug proxy nothing is reported and the throttle state never changes.
                if (liveAndBackDebug != null) {
                    // lastCode changes only when a report is sent; for example code 1109 at 0 s is
                    // sent, again at 30 s is skipped, and at 61 s is sent and restarts the window,
                    // while a different code is always sent and takes over lastCode.
                    if (lastCode == errorType.getValue()) {
                        if (System.currentTimeMillis() - lastTime <= 60000L) {
                            uploadEngineError = false;
                        }

                    }

                    if (uploadEngineError) {
                        lastCode = errorType.getValue();
                        lastTime = System.currentTimeMillis();

                        RrcPlayLog.logError(liveAndBackDebug, errorType.getValue(), "yw_rtc", "engine",
                                "onError", "didOccurError" + errorType.name());
                    }
                }
            }

        };
    }

    /**
     * rtc 引擎启动加入房间
     *
     * @param videoTeacherId 手机老师uid
     * @param audioTeacherId pad老师uid
     */
    public void prePlay(long videoTeacherId, long audioTeacherId,
                        final RtcPlayPrePlayEventListener listener) {


        // Listener and uids are stored even when there is no engine, so reStart can reuse them
        // once a new engine exists.
        mPrePlayEventListener = listener;
        RrcPlayLog.log("准备rtc 播放 videoTeacherId :" + videoTeacherId
                + "  audioTeacherId:" + audioTeacherId);
        mAudioTeacherId = audioTeacherId;
        mVideoTeacherId = videoTeacherId;

        // Without an engine, after a failed init, nothing joins and no error callback is sent.
        if (mRtcEngine != null) {


            // Both video processing hooks are empty, so frames pass through untouched.
            mRtcEngine.setMediaVideoProcessListener(new RTCEngine.IRTCMediaVideoProcess() {
                @Override
                public void didRenderVideoData(long uid, RTCEngine.RTCVideoData videoData) {

                }

                @Override
                public void didCapturedVideoData(RTCEngine.RTCVideoData videoData) {

                }

            });

            // The probe starts before joining; its first result disables it in
            // onOnceLastMileQuality.
            mRtcEngine.enableLastmileProbeTest();

            RrcPlayLog.log("设置为观众身份 ");
            // Local video is enabled only when the audit listener reports true, local audio never;
            // both are muted and the role is audience, so nothing is published until
            // enableLocalStream(true).
            mRtcEngine.enableLocalVideo(mRtcAuditStatusListener != null && mRtcAuditStatusListener.getAuditStatus());
            mRtcEngine.enableLocalAudio(false);

            mRtcEngine.muteLocalVideo(true);
            mRtcEngine.muteLocalAudio(true);
            mRtcEngine.setRole(RTCEngine.RTCRole.RTCRoleAudience);

            //加入房间
            int error = mRtcEngine.joinRoom();
            // A non-zero join code destroys the engine, so the caller must go through initPlay
            // again; the listener hears of it on the main thread.
            if(error == 0){
                RrcPlayLog.log("学生加入房间成功");
            }else{
                mRtcEngine.destory();
                mRtcEngine = null;
                if(listener != null){
                    RrcPlayLog.log("学生加入房间失败 state = "+error);
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInitChannelError();
                        }
                    });
                }
                if(liveAndBackDebug != null){
                    RrcPlayLog.logError(liveAndBackDebug,
                            error,
                            "yw_rtc",
                            "engine",
                            "joinRoom",
                            "joinRoom code" + error);
                }

            }
        }
    }

    public void startPlay() {
        RrcPlayLog.log("开始播放");
        if (mRtcEngine != null) {
            // Needs the view delivered through onRenderViewCreated; onVideoPlaySuceess is sent
            // whenever an engine exists, without checking these calls.
            mRtcEngine.setupRemoteVideo(mRendererView, mVideoTeacherId);
            mRtcEngine.setRemoteRenderMode(mVideoTeacherId, RTCEngine.RTCVideoRenderMode.RTCVideoRenderModeHidden);
            mRtcEngine.setRemoteMirror(false);
            RrcPlayLog.log("播放成功");
            if (mPlayEventListener != null) {
                mPlayEventListener.onVideoPlaySuceess();
            }
        }
    }

    /**
     * 设置音量
     *
     * @param volume
     */
    public void setVolume(int volume) {
        RrcPlayLog.log("设置声音： volume: " + volume);
        if (mRtcEngine != null) {
            // 音量限制在 [0,100]
            mCurrentVolume = Math.max(0, volume > 100 ? 100 : volume);
            mRtcEngine.setRemoteVolume(mAudioTeacherId, mCurrentVolume);
        }
    }


    @Override
    public RTCEngine getRTCEngine() {
        // Logs true when no engine exists.
        RrcPlayLog.log("获取rtc引擎： " + (mRtcEngine == null));
        return mRtcEngine;
    }

    @Override
    public RTCChannel getSubChannel() {
        // This player has no sub-channel, so callers always get null.
        return null;
    }

    /**
     * 当前uid是否为视频老师
     *
     * @param uid
     * @return
     */
    @Override
    public boolean isTargeVideotUser(long uid) {
        boolean targetVideoUser = (mVideoTeacherId == uid);
        XesLog.d(TAG, "isTargetVideoUser:uid=" + uid + ":" + mVideoTeacherId);
        return targetVideoUser;
    }

    /**
     * 当前uid是否为音频老师
     *
     * @param uid
     * @return
     */
    public boolean isTargeAudioUser(long uid) {
        boolean targetVideoUser = (mAudioTeacherId == uid);
        XesLog.d(TAG, "isTargetAudioUser:uid=" + uid + ":" + mAudioTeacherId);
        return targetVideoUser;
    }

    public long getAudioTeacherSEI() {
        // Returns 0 for an unset or negative uid, a missing engine or an uninitialized player; the
        // uid is cast to int, so only its low 32 bits reach getTimestamp.
        if (mAudioTeacherId <= 0) {
            return 0;
        }
        if (mRtcEngine != null) {
            if (isInit) {
                return mRtcEngine.getTimestamp((int) mAudioTeacherId);
            }
        }
        return 0;
    }

    public void destoryRtcPlayer(boolean isActivityDestroy) {
        RrcPlayLog.log("销毁rtc 引擎： ");
        // Leaves the room and drops every observer, including ones added through
        // addRtcEngineEventObserver, before deciding whether to destroy the engine.
        if (isInit && mRtcEngine != null) {
            mRtcEngine.muteRemoteVideo(mVideoTeacherId, true);
            mRtcEngine.muteRemoteAudio(mVideoTeacherId, true);
            mRtcEngine.leaveRoom();
            mObserverDispatcher.clearObservers();
            // For a non-activity destroy in audit mode, or when the audit listener reports true,
            // the engine is kept and only the room is left.
            if (!isActivityDestroy) {
                if (isAudit) {
                    return;
                }

                if (mRtcAuditStatusListener != null && mRtcAuditStatusListener.getAuditStatus()) {
                    return;
                }
            }
            mRtcEngine.destory();
            mRtcEngine = null;
        }
    }

    private RTCEngine mTutorRtcEngine;

    /**
     * Synchronized with destroyTutorRtcEngine so replacing and destroying the held engine cannot
     * interleave.
     */
    public synchronized void setTutorRtcEngine(RTCEngine rtcEngine) {
        RrcPlayLog.log("设置辅导rtc 引擎： ");
        mTutorRtcEngine = rtcEngine;
    }

    /**
     * Mutes local media and leaves the room, then keeps or destroys the engine by the same audit
     * rules as destoryRtcPlayer.
     */
    public synchronized void destroyTutorRtcEngine(boolean isActivityDestroy) {
        RrcPlayLog.log("销毁辅导rtc 引擎： ");
        if (mTutorRtcEngine != null) {
            mTutorRtcEngine.muteLocalVideo(true);
            mTutorRtcEngine.muteLocalAudio(true);
            mTutorRtcEngine.leaveRoom();

            if (!isActivityDestroy) {
                if (isAudit) {
                    return;
                }

                if (mRtcAuditStatusListener != null && mRtcAuditStatusListener.getAuditStatus()) {
                    return;
                }
            }
            mTutorRtcEngine.destory();
            mTutorRtcEngine = null;
        }
    }

    public void pauseRtcPlayer() {
        RrcPlayLog.log("暂停rtc 播放");
        if (mRtcEngine != null) {
            // The pause flag is set only when an engine exists, so pausing without one makes a
            // later reStart do nothing.
            isPause = true;
            destoryRtcPlayer(false);
        }

    }

    public void reStart() {
        RrcPlayLog.log("重新开始rtc 播放 ");
        if (isPause) {
            // Old join flags are stale after teardown; the new session's join events set them
            // again.
            isPause = false;
            audioTeacherJoined = false;
            videoTeacherJoined = false;

            // initPlay must come first, because prePlay joins only when an engine exists.
            this.initPlay(mToken);

            this.prePlay(mVideoTeacherId, mAudioTeacherId, mPrePlayEventListener);
        }
    }

    public void setPlayEventListener(RtcPlayEventListener eventListener) {
        mPlayEventListener = eventListener;
    }

    public void addEtcEngineEventListener(String tag, RtcPlayerEngineEventListener listener) {
        // The tag is the key for later removal; reusing a tag replaces the earlier listener.
        mRtcEngineListeners.put(tag, listener);
    }

    public void removeRtcEngineEventListener(String tag) {
        mRtcEngineListeners.remove(tag);
    }

    private void onRtcEngineOnceLastMileQuality(int quality) {
        if (mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                // ConcurrentHashMap iteration tolerates concurrent put and remove, and each
                // listener is taken from the iteration itself, so a removed key yields no null.
                listener.onOnceLastMileQuality(quality);
            }
        }
    }

    /**
     * Each dispatcher calls listeners synchronously on the engine callback thread, in the map's
     * unspecified order, and skips the loop when none are registered.
     */
    private void dispatchRemoteUserJoinWithUid(long uid) {
        if (mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.remoteUserJoinWitnUid(uid);
            }
        }
    }

    private void dispatchOfflineOfUid(long uid) {
        if (mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.didOfflineOfUid(uid);
            }
        }
    }

    private void dispatchRemoteFirstVideoRecvWithUid(long uid) {
        if (mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.remotefirstVideoRecvWithUid(uid);
            }
        }
    }

    private void dispatchRemoteFirstAudioRecvWithUid(long uid) {
        if (mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.remotefirstAudioRecvWithUid(uid);
            }
        }
    }

    private void dispatchDidAudioMuted(long uid, boolean muted) {
        if (mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.didAudioMuted(uid, muted);
            }
        }
    }

    private void dispatchDidVideoMuted(long uid, boolean muted) {
        if (mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.didVideoMuted(uid, muted);
            }
        }
    }

    private void dispatchRemoteVideoStateChanged(long uid, int state) {
        if (mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.onRemoteVideoStateChanged(uid, state);
            }
        }

    }

    /**
     * Only the mute flags change; whether local capture is enabled, as set in prePlay, is left as
     * it was.
     */
    public void enableLocalStream(boolean enable) {
        if (mRtcEngine != null) {
            XesLog.d(TAG, "关闭rtc推流");
            mRtcEngine.muteLocalVideo(!enable);
            mRtcEngine.muteLocalAudio(!enable);
        }
    }

    @Override
    public boolean videoTeacherIsJoined() {
        XesLog.d(TAG, "安卓手机 是否已经加入房间 ：" + videoTeacherJoined);
        return videoTeacherJoined;
    }

    /**
     * Set by the audio teacher's join, cleared by its leave or by reStart.
     */
    public boolean audioTeacherIsJoined() {
        XesLog.d(TAG, "pad 是否已经加入房间 ：" + audioTeacherJoined);
        return audioTeacherJoined;
    }

    public boolean inited() {
        return isInit;
    }

    public boolean isPause() {
        return isPause;
    }

    /**
     * Returns 1 until the first probe result arrives, then that result's ordinal.
     */
    public int getOnceLastMileQuality() {
        return this.networkQuality;
    }


    /**
     * An inner class so the engine-change event opens this player's dialog; it is registered on
     * each successful init.
     */
    private class ChangeEngineNotify extends RTCEngine.RtcEngineEventObserver {
        @Override
        public void onEngineChangeNotify() {
            super.onEngineChangeNotify();
            showChangeDialog();
        }
    }

    /**
     * 设置rtc 观察者
     *
     * @param observer
     */
    public void addRtcEngineEventObserver(RTCEngine.RtcEngineEventObserver observer) {
        // Observers added here are removed by clearObservers in destoryRtcPlayer, so they must be
        // added again after a reStart.
        mObserverDispatcher.addObserver(observer);
    }

    /**
     * 移出观察者
     *
     * @param observer
     */
    public void removeRtcEngineEventObserver(RTCEngine.RtcEngineEventObserver observer) {
        mObserverDispatcher.removeObserver(observer);
    }

    /**
     * Queried in prePlay to decide local video, and in both destroy methods to decide whether the
     * engine survives a non-activity destroy.
     */
    private RtcAuditStatusListener mRtcAuditStatusListener;

    public void setRtcAuditStatusListener(RtcAuditStatusListener rtcAuditStatusListener) {
        mRtcAuditStatusListener = rtcAuditStatusListener;
    }

    public void showChangeDialog() {
        // mContext must be an Activity, because the click handler casts it to finish it, and its
        // application context must be an Application.
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(),
                false, 7);
        confirmAlertDialog.initInfo("",
                "连接不小心断开了，退出重进才能看到老师同学哦！");
        confirmAlertDialog.setVerifyShowText("好的");
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
                // The click is tracked after finish has already been called on the activity.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Shown with both flags false; only the confirm button finishes the activity.
        confirmAlertDialog.showDialog(false, false);
    }

}
