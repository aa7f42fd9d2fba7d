/*
 * Plays a teacher's RTC stream as an audience member. initPlay gets a room from the live room's
 * RTC bridge and attaches one event adapter. prePlay saves which uids supply video and audio and
 * joins the room, and startPlay only reports success to the play listener. Engine callbacks pass
 * through mRtcEventListener, which updates the joined flags, posts UI-facing callbacks to the main
 * thread and fans events out to tag-keyed engine listeners. Pausing destroys the room and reStart
 * rebuilds it from the saved token and uids, so initPlay must have run before prePlay, pause or
 * reStart do anything.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

import android.content.Context;
import android.view.SurfaceView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcAudioTrace;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Subclasses supply the room tag, decide through isTargeUser which uid counts as the video or the
 * audio target, and handle renderer placement and success checks.
 */
public abstract class BaseRtcPlayer {

    protected static final String TAG = "SimpleBusinessPlayLog";

    protected DLLoggerToDebug mDebugLog;

    /**
     * Passed to isTargeUser as its type argument to ask whether a uid is the video or the audio
     * target.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;

    /**
     * Set when the player was paused and can be restarted.
     */
    private boolean isPause = false;

    protected IRtcBridgeProvider iRtcBridgeProvider;
    protected IRtcRoom iRtcRoom;
    protected ILiveRoomProvider mLiveRoomProvider;
    protected RtcPlayEventListener mPlayEventListener;
    /**
     * Resolved by getTeacherId in the constructor and again in initPlay. It is the uid used by
     * setVolumeTeacherId and, by default, for obtaining the renderer view.
     */
    protected long teacherId;
    /**
     * Saved by prePlay so reStart can rejoin with the same uids. setVolume(int) and
     * getAudioTeacherSEI also target this uid.
     */
    protected long mAudioTeacherId;
    protected long mVideoTeacherId;

    /**
     * Set in the remote-join callback and cleared in the offline callback and by reStart, because
     * the rebuilt room reports joins again.
     */
    protected boolean audioTeacherJoined = false;
    protected boolean videoTeacherJoined = false;

    /**
     * When true at the moment the connection reaches the connected state, it marks the video
     * teacher as joined again and is then cleared. An offline event for either target also clears
     * it.
     */
    protected boolean teacherConnectionLeve = false;

    protected RtcPlayPrePlayEventListener mPrePlayEventListener;
    /**
     * Listeners for RTC engine events, keyed by tag.
     */
    private final Map<String, RtcPlayerEngineEventListener> mRtcEngineListeners = new ConcurrentHashMap<>();

    protected Context mContext;
    protected RtcView[] rtcViews;
    /**
     * Obtained on the main thread once the video target joins and handed to the pre-play listener.
     */
    protected SurfaceView mRendererView;
    /**
     * Whether the RTC room has been initialized.
     */
    private boolean isInit = false;
    /**
     * Kept so reStart can call initPlay again with the same token.
     */
    private String mToken;

    /**
     * Last clamped volume, 100 by default. It is reapplied when the audio target's first audio
     * frame arrives, so a level set before the audio arrives still takes effect.
     */
    private int mCurrentVolume = 100;
    /**
     * Ordinal of the last-mile quality enum, or 1 until a probe result arrives.
     */
    private int mNetworkQuality = 1;

    /**
     * Every observer is removed in destoryRtcPlayer, which pauseRtcPlayer also calls.
     */
    private final RtcEventObserverDispatcher mObserverDispatcher = new RtcEventObserverDispatcher();

    private IStreamMessageListener mStreamMessageListener;

    /**
     * The provider must already supply a logger and room data, because the teacher id is read and
     * logged right away.
     */
    public BaseRtcPlayer(Context context, ILiveRoomProvider dataLoadEntity) {
        this.mContext = context;
        this.mLiveRoomProvider = dataLoadEntity;
        teacherId = getTeacherId();
        mDebugLog = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), TAG);
        mDebugLog.d("BaseRtcPlayer:teacherId=" + teacherId);
    }

    /**
     * In an accompany room the counselor's id is used, otherwise the teacher's, with 0L passed to
     * tryParseLong as the fallback. For example, counselor id "123" in an accompany room gives
     * 123.
     */
    private long getTeacherId() {
        if (mLiveRoomProvider.getDataStorage().getRoomData().isAccompany()) {
            return XesConvertUtils.tryParseLong(mLiveRoomProvider.getDataStorage().getCounselorInfo().getId(), 0L);
        }
        return XesConvertUtils.tryParseLong(mLiveRoomProvider.getDataStorage().getTeacherInfo().getId(), 0L);
    }

    public void setRtcViews(RtcView[] rtcViews) {
        this.rtcViews = rtcViews;
    }

    /**
     * Subclasses may override this to render a uid other than teacherId. The join callback uses it
     * to choose which renderer view to obtain.
     */
    protected long getVideoTeacherId() {
        return teacherId;
    }

    /**
     * Obtains the RTC room for the given token and registers the event listener.
     */
    public void initPlay(String token) {
        mToken = token;
        // The bridge is fetched on every call, so reStart works with whatever bridge the provider
        // returns at that time.
        iRtcBridgeProvider = mLiveRoomProvider.getRtcBridge();
        teacherId = getTeacherId();
        mDebugLog.d("initPlay:teacherId=" + teacherId);
        // The room listener only logs. Join failure is detected instead from the return value of
        // joinRoom in prePlay.
        iRtcRoom = iRtcBridgeProvider.getRoom(getRtcTag(), token, new RoomListener() {
            @Override
            public void onRoomCreate() {
                RrcPlayLog.log("onRoomCreate");
            }

            @Override
            public void onJoinRoom(int roomId) {
                RrcPlayLog.log("onJoinRoom:roomId=" + roomId);
            }

            @Override
            public void onError(int code, String message) {
                RrcPlayLog.log("onError:code=" + code + ",errMsg=" + message);
            }
        });
        // The adapter is attached before isInit is set, so engine events from this room reach the
        // dispatch helpers.
        iRtcRoom.setEventListener(mRtcEventListener);
        // isInit is private and only ever set to true here. After destoryRtcPlayer it stays true
        // while iRtcRoom is null, which is why the methods below also null-check the room.
        isInit = true;
    }

    /**
     * Package-private, so only subclasses in this package can implement it. The value selects the
     * room from the bridge.
     */
    abstract String getRtcTag();

    /**
     * Joins the RTC room.
     *
     * @param videoTeacherId uid of the teacher providing video
     * @param audioTeacherId uid of the teacher providing audio
     */
    public void prePlay(long videoTeacherId, long audioTeacherId, final RtcPlayPrePlayEventListener prePlayEventListener) {
        mPrePlayEventListener = prePlayEventListener;

        RrcPlayLog.log("\u51c6\u5907rtc \u64ad\u653e videoTeacherId :" + videoTeacherId + "  audioTeacherId:" + audioTeacherId);
        mAudioTeacherId = audioTeacherId;
        mVideoTeacherId = videoTeacherId;
        // Without a room from initPlay, prePlay only records the uids and the listener.
        if (null != iRtcRoom) {
            RrcPlayLog.log("\u8bbe\u7f6e\u4e3a\u89c2\u4f17\u8eab\u4efd ");
            // A nonzero state means the join failed. With a listener present, the room reference
            // is dropped and onInitChannelError is posted to the main thread.
            int state = iRtcRoom.joinRoom();
            if (state != 0) {
                if (null != prePlayEventListener) {
                    iRtcRoom = null;
                    RrcPlayLog.log("\u5b66\u751f\u52a0\u5165\u623f\u95f4\u5931\u8d25 state = " + state);
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            prePlayEventListener.onInitChannelError();
                        }
                    });
                }
                return;
            }
            RrcPlayLog.log("\u5b66\u751f\u52a0\u5165\u623f\u95f4\u6210\u529f");
        }

    }

    /**
     * Does not touch the engine. It only tells the play listener that playback succeeded when a
     * room exists.
     */
    public void startPlay() {
        RrcPlayLog.log("\u5f00\u59cb\u64ad\u653e");
        if (null != iRtcRoom) {
            RrcPlayLog.log("\u64ad\u653e\u6210\u529f");
            if (this.mPlayEventListener != null) {
                mPlayEventListener.onVideoPlaySuceess();
            }
        }
    }

    /**
     * Targets the audio teacher saved by prePlay. setVolumeTeacherId below targets teacherId
     * instead.
     */
    public void setVolume(int volume) {
        setVolume(volume, mAudioTeacherId);
    }

    public void setVolumeTeacherId(int volume) {
        setVolume(volume, teacherId);
    }

    /**
     * Sets the remote volume of the given teacher, clamped to 0..100.
     */
    public void setVolume(int volume, long teacherId) {
        RrcPlayLog.log("\u8bbe\u7f6e\u58f0\u97f3\uff1a volume: " + volume + ",teacherId=" + teacherId);
        mDebugLog.d("setVolume:teacherId=" + teacherId + ",volume=" + volume);
        if (null != iRtcRoom) {
            // Clamps to 0..100. For example, 150 becomes 100, -5 becomes 0 and 60 stays 60. With
            // no room the value is neither stored nor applied.
            mCurrentVolume = Math.max(0, volume > 100 ? 100 : volume);
            iRtcRoom.setRemoteVolume(teacherId, mCurrentVolume);
        }
    }

    /**
     * Returns the engine's timestamp for the audio target. It returns 0 when no audio uid is set,
     * the player was never initialized or the room is gone.
     */
    public long getAudioTeacherSEI() {
        if (mAudioTeacherId <= 0) {
            return 0;
        }

        if (null != iRtcRoom && isInit) {
            return iRtcRoom.getTimestamp((int) mAudioTeacherId);
        }

        return 0;
    }

    /**
     * Leaves the room before destroying it, then clears the observers and drops the reference, so
     * a second call does nothing.
     */
    public void destoryRtcPlayer() {
        RrcPlayLog.log("\u9500\u6bc1rtc \u5f15\u64ce\uff1a ");
        if (isInit) {
            if (null != iRtcRoom) {
                iRtcRoom.leaveRoom();
                iRtcRoom.destroy();
                mObserverDispatcher.clearObservers();
                iRtcRoom = null;
            }
        }
    }

    /**
     * Pauses by destroying the room; {@link #reStart()} rebuilds it.
     */
    public void pauseRtcPlayer() {
        RrcPlayLog.log("\u6682\u505crtc \u64ad\u653e");
        // isPause is set only when a live room exists. Pausing an already destroyed player
        // therefore leaves reStart with nothing to do.
        if (isInit && null != iRtcRoom) {
            isPause = true;
            destoryRtcPlayer();
        }
    }

    public void reStart() {
        RrcPlayLog.log("\u91cd\u65b0\u5f00\u59cbrtc \u64ad\u653e ");
        // The joined flags are reset because the new room reports joins again. initPlay must come
        // before prePlay, since prePlay joins only when a room exists.
        if (isPause) {
            isPause = false;
            audioTeacherJoined = false;
            videoTeacherJoined = false;
            initPlay(mToken);
            prePlay(mVideoTeacherId, mAudioTeacherId, mPrePlayEventListener);
        }
    }

    public void setPlayEventListener(RtcPlayEventListener onPlayEventListener) {
        this.mPlayEventListener = onPlayEventListener;
    }

    /**
     * Uses the same map as removeRtcEngineEventListener. A repeated tag replaces the earlier
     * listener.
     */
    public void addEtcEngineEventListener(String tag, RtcPlayerEngineEventListener listener) {
        this.mRtcEngineListeners.put(tag, listener);
    }

    public void removeRtcEngineEventListener(String tag) {
        this.mRtcEngineListeners.remove(tag);
    }

    /**
     * Forwards the quality ordinal, the same value stored in mNetworkQuality.
     */
    private void onRtcEngineOnceLastMileQuality(int value) {
        if (null != mRtcEngineListeners && mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.onOnceLastMileQuality(value);
            }
        }
    }

    /**
     * This and the following dispatch helpers run directly in the adapter callback, not on the
     * main thread.
     */
    private void dispatchRemoteUserJoinWithUid(long uid) {
        if (null != mRtcEngineListeners && mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.remoteUserJoinWitnUid(uid);
            }
        }
    }

    private void dispatchOfflineOfUid(long uid) {
        if (null != mRtcEngineListeners && mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.didOfflineOfUid(uid);
            }
        }
    }

    private void dispatchRemoteFirstVideoRecvWithUid(long uid) {
        if (null != mRtcEngineListeners && mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.remotefirstVideoRecvWithUid(uid);
            }
        }
    }

    private void dispatchRemoteFirstAudioRecvWithUid(long uid) {
        if (null != mRtcEngineListeners && mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.remotefirstAudioRecvWithUid(uid);
            }
        }
    }

    private void dispatchDidAudioMuted(long uid, boolean muted) {
        if (null != mRtcEngineListeners && mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.didAudioMuted(uid, muted);
            }
        }
    }

    private void dispatchDidVideoMuted(long uid, boolean muted) {
        if (null != mRtcEngineListeners && mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.didVideoMuted(uid, muted);
            }
        }
    }

    private void dispatchRemoteVideoStateChanged(long uid, int state) {
        if (null != mRtcEngineListeners && mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.onRemoteVideoStateChanged(uid, state);
            }
        }
    }

    /**
     * Enables or disables both local video and audio capture.
     */
    public void enableLocalStream(boolean enableVideo) {
        // Does nothing when no room exists. The single flag switches both video and audio capture.
        if (null != iRtcRoom) {
            XesLog.d(TAG, "\u5173\u95edrtc\u63a8\u6d41");
            iRtcRoom.enableVideoCapture(enableVideo);
            iRtcRoom.enableAudioCapture(enableVideo);
        }
    }


    /**
     * Reflects the join, offline and reconnect events handled in mRtcEventListener.
     */
    public boolean videoTeacherIsJoined() {
        XesLog.d(TAG, "\u5b89\u5353\u624b\u673a \u662f\u5426\u5df2\u7ecf\u52a0\u5165\u623f\u95f4 \uff1a" + videoTeacherJoined);
        return videoTeacherJoined;
    }


    public boolean inited() {
        return isInit;
    }

    public boolean isPause() {
        return isPause;
    }

    /**
     * Returns 1 until the first last-mile probe result has been stored.
     */
    public int getOnceLastMileQuality() {
        return mNetworkQuality;
    }

    /**
     * destoryRtcPlayer clears every observer, including when pausing, and reStart does not add
     * them back.
     */
    public void addRtcEngineEventObserver(RTCEngine.RtcEngineEventObserver observer) {
        mObserverDispatcher.addObserver(observer);
    }

    public void removeRtcEngineEventObserver(RTCEngine.RtcEngineEventObserver observer) {
        mObserverDispatcher.removeObserver(observer);
    }

    public void setStreamMessageListener(IStreamMessageListener streamMessageListener) {
        this.mStreamMessageListener = streamMessageListener;
    }

    /**
     * Engine event adapter shared by every room this player creates. It is attached in initPlay.
     */
    protected RtcEventListenerAdapter mRtcEventListener = new RtcEventListenerAdapter() {

        @Override
        public void localUserJoindWithUid(long uid) {
            RrcPlayLog.log("localUserJoindWithUid:uid=" + uid);
            mDebugLog.d("localUserJoindWithUid:uid=" + uid);
        }

        @Override
        public void remoteUserJoinWitnUid(long uid) {
            // Listeners are notified before the target check, so they see every remote uid, not
            // only the teachers.
            dispatchRemoteUserJoinWithUid(uid);
            mDebugLog.d("remoteUserJoinWitnUid:uid=" + uid);
            // Video is checked first, so a uid matching both types is treated only as the video
            // teacher here.
            if (isTargeUser(BaseRtcPlayer.TYPE_VIDEO, uid)) {
                videoTeacherJoined = true;
                RrcPlayLog.log("\u89c6\u9891\u8001\u5e08\u52a0\u5165\u623f\u95f4\uff1a uid:" + uid);
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The room may have been destroyed, for example by a pause, before this
                        // posted runnable runs.
                        if (null == iRtcRoom) {
                            return;
                        }
                        // The view is obtained for getVideoTeacherId(), not for the uid that just
                        // joined.
                        mRendererView = iRtcRoom.obtainRendererView(getVideoTeacherId());
                        if (null != mRendererView) {
                            // Keeps the surface below the window's other content instead of
                            // drawing on top of it.
                            mRendererView.setZOrderOnTop(false);
                            if (null != mPrePlayEventListener) {
                                mPrePlayEventListener.onRenderViewCreated(mRendererView);
                            }
                        } else if (null != mPlayEventListener) {
                            // A null view is reported to the play listener as a playback failure.
                            mPlayEventListener.onPlayFaild();
                        }
                    }
                });
            } else if (isTargeUser(TYPE_AUDIO, uid)) {
                RrcPlayLog.log("\u97f3\u9891\u8001\u5e08\u52a0\u5165\u623f\u95f4\uff1a uid:" + uid);
                audioTeacherJoined = true;
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mPlayEventListener) {
                            mPlayEventListener.onAudioTeacherJointRoom();
                        }

                    }
                });
            }
        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {
            RrcPlayLog.log("\u6536\u5230\u9996\u5e27\u89c6\u9891\uff1a uid:" + uid);
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The target check runs inside the posted runnable, while the dispatch below
                    // runs immediately for any uid.
                    if (isTargeUser(TYPE_VIDEO, uid)) {
                        if (null != mPlayEventListener) {
                            mPlayEventListener.onRemotefirstVideoRecvWithUid();
                        }
                    }
                }
            });
            dispatchRemoteFirstVideoRecvWithUid(uid);
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {
            super.remotefirstAudioRecvWithUid(uid);
            RrcPlayLog.log("\u6536\u5230\u9996\u5e27\u97f3\u9891\uff1a uid:" + uid);
            if (isTargeUser(TYPE_AUDIO, uid)) {
                // Reapplies the stored volume so that a level set before the audio arrived is
                // enforced on the audio target.
                if (iRtcRoom != null)
                    iRtcRoom.setRemoteVolume(uid, mCurrentVolume);
            }
            dispatchRemoteFirstAudioRecvWithUid(uid);
        }

        @Override
        public void connectionChangedToState(RTCConnectionStateType state, String reason) {
            RrcPlayLog.log("rtc  connectionChangedToState \uff1a" + state + " , reason = " + reason);

            if (RTCConnectionStateType.RTCConnectionStateTypeConnected.equals(state)) {
                RrcPlayLog.log("rtc  \u8fde\u63a5\u5efa\u7acb\uff1a" + "teacherConnectionLeve=" + teacherConnectionLeve);
                if (teacherConnectionLeve) {
                    teacherConnectionLeve = false;
                    videoTeacherJoined = true;
                }

                // onRtcConnected is posted to the main thread, while onConnectionChangedToState
                // below is called directly. The direct call can therefore run first.
                if (mPlayEventListener != null) {
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPlayEventListener.onRtcConnected();
                        }
                    });
                }
            } else if (RTCConnectionStateType.RTCConnectionStateTypeDisconnected.equals(state)) {
                RrcPlayLog.log("rtc  \u65ad\u5f00\u8fde\u63a5");
                connectionChanged(state, reason);

            } else if (RTCConnectionStateType.RTCConnectionStateTypeReconnecting.equals(state)) {
                RrcPlayLog.log("rtc  \u91cd\u8fde");
                connectionChanged(state, reason);
            } else {
                // Every state other than connected, including disconnected and reconnecting,
                // reaches the connectionChanged hook.
                connectionChanged(state, reason);
            }
            if (mPlayEventListener != null) {
                mPlayEventListener.onConnectionChangedToState(state, reason);
            }

        }


        @Override
        public void didOfflineOfUid(long uid) {
            dispatchOfflineOfUid(uid);
            mDebugLog.d("didOfflineOfUid:uid=" + uid + ",lis=" + mPlayEventListener);
            // The flags are cleared on the main thread here, while the join callback sets them
            // directly on the callback thread.
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Here audio is checked before video, the opposite order to the join callback.
                    if (isTargeUser(TYPE_AUDIO, uid)) {
                        teacherConnectionLeve = false;
                        RrcPlayLog.log("\u97f3\u9891\u8001\u5e08\u79bb\u5f00\u623f\u95f4 uid\uff1a " + uid);
                        audioTeacherJoined = false;
                        if (null != mPlayEventListener) {
                            mPlayEventListener.onPadTeacherleaveRoom();
                        }
                    } else if (isTargeUser(TYPE_VIDEO, uid)) {
                        teacherConnectionLeve = false;
                        RrcPlayLog.log("\u89c6\u9891\u8001\u5e08\u79bb\u5f00\u623f\u95f4 uid\uff1a " + uid);
                        if (null != mPlayEventListener) {
                            mPlayEventListener.onVideoTeacherLeveRoom();
                        }
                        videoTeacherJoined = false;
                    }
                }
            });
        }

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {
            // One probe result is enough; stop the last-mile test afterwards
            mNetworkQuality = quality.ordinal();
            if (null != iRtcRoom) {
                iRtcRoom.disableLastmileProbeTest();
            }
            onRtcEngineOnceLastMileQuality(quality.ordinal());
        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {
            dispatchDidAudioMuted(uid, muted);
        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {
            dispatchDidVideoMuted(uid, muted);
        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {
            // The change goes to both the tag-keyed engine listeners and the play listener.
            super.onRemoteVideoStateChanged(uid, state);
            dispatchRemoteVideoStateChanged(uid, state);
            if (mPlayEventListener != null) {
                mPlayEventListener.onRemoteVideoStateChanged(uid, state);
            }
        }

        @Override
        public void reportAudioVolumeOfSpeaker(long uid, int volume) {
            super.reportAudioVolumeOfSpeaker(uid, volume);
            // Forwarded directly, not posted, so the listener runs on the callback thread.
            if (mPlayEventListener != null) {
                mPlayEventListener.reportAudioVolumeOfSpeaker(uid, volume);
            }
        }


        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
            super.didOccurError(errorCode);
            RrcPlayLog.log(String.format("RtcPlay RTCEngine didOccurError[%s]", errorCode));
            // Besides logging, only RTC_ERR_AUDIOTRACKOVERFLOW causes a report, sent through
            // RtcAudioTrace with this class name as the source.
            if (RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeInvalidToken == errorCode) {

            } else if (RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeTokenExpired == errorCode) {

            } else if (RTCEngine.RTCEngineErrorCode.RTC_ERR_AUDIOTRACKOVERFLOW == errorCode) {
                RrcPlayLog.log("RTCEngine [RtcPlay] AudioTrack init error 1109");
                RtcAudioTrace.audioTrackErr(mLiveRoomProvider, errorCode, "BaseRtcPlayer");
            }
        }

        @Override
        public void onStreamMessage(long uid, byte[] data) {
            super.onStreamMessage(uid, data);
            // The raw payload goes to a single stream message listener, called on the callback
            // thread.
            if (mStreamMessageListener != null) {
                mStreamMessageListener.onStreamMessage(uid, data);
            }
        }

    };

    /**
     * Called for connection states other than connected; subclasses may override.
     */
    protected void connectionChanged(RTCConnectionStateType connectionStateType, String reason) {

    }

    /**
     * Subclasses define what counts as successful playback. No code in this class calls it.
     */
    public abstract boolean playerSuccess();

    /**
     * Receives TYPE_VIDEO or TYPE_AUDIO. It is called both on the engine callback thread and
     * inside runnables posted to the main thread.
     */
    public abstract boolean isTargeUser(int type, long uid);

    /**
     * Subclasses place the renderer view using the given layout parameters.
     */
    public abstract void onRenderViewCreated(SurfaceView mRendererView, ConstraintLayout.LayoutParams params);

}
