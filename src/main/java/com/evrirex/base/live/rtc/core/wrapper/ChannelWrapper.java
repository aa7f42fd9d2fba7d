/*
 * Adapts a channel on a shared RTCEngine to the room interface IRoomImpl. Stream calls go to the
 * RTCChannel made in the constructor: join, leave, role, local mutes, and remote users' views,
 * volume and stream types. Device and encoder calls go to the engine passed in, and are skipped or
 * return -1 or 0 when it is null. mChannelListener turns the channel's per-channel callbacks into
 * the engine listener's shape, dropping the channel id. Join and offline events keep a set of
 * remote uids, so the mute-all calls can reach users already present and the default and all-mute
 * flags can be applied to each later joiner.
 */
package com.evrirex.base.live.rtc.core.wrapper;

import android.view.SurfaceView;
import android.view.View;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import com.eaydu.omni.RTCChannel;
import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;

/**
 * A room that is a channel on a shared engine. Stream calls (join, roles, remote users) go to
 * the channel; device calls (camera, microphone, preview, encoder) go to the shared engine. The
 * channel's events are handed to the room's engine-style listener.
 */
public class ChannelWrapper implements IRoomImpl {

    /**
     * Shared with other rooms; destroy leaves it alone. The null checks below turn device calls
     * into no-ops when it is absent.
     */
    private final RTCEngine mEngine;
    private final RTCChannel mChannel;
    /**
     * Not final: setRtcEngineEventListener may replace it or set it to null. With null, channel
     * events still update mRemoteUids and the mutes but reach no one.
     */
    private RTCEngine.IRtcEngineEventListener mListener;
    /**
     * Set by the setDefaultMute calls and read only when a remote user joins.
     */
    private boolean mDefaultMuteRemoteAudio;
    private boolean mDefaultMuteRemoteVideo;
    /**
     * Set by muteAll. A joiner is muted when either this or the matching default flag is true.
     */
    private boolean mAllRemoteAudioMuted;
    private boolean mAllRemoteVideoMuted;
    /**
     * Remote users seen joining and not yet gone offline. Copy-on-write, so the muteAll loops can
     * iterate while join and offline events add and remove; a loop sees the set as it was when it
     * started.
     */
    private final Set<Long> mRemoteUids = new CopyOnWriteArraySet<>();

    public ChannelWrapper(RTCEngine engine, RTCEngine.IRtcEngineEventListener listener) {
        mEngine = engine;
        mListener = listener;
        // mChannelListener is already built at this point, because field initialisers run before
        // the constructor body, so the channel has its listener before any join.
        mChannel = new RTCChannel(engine);
        mChannel.setEventListener(mChannelListener);
    }

    public RTCChannel getChannel() {
        return mChannel;
    }

    /** Channel events, passed on to the room's listener in the engine's shape. */
    private final RTCChannel.IRTCChannelEventListener mChannelListener = new RTCChannel.IRTCChannelEventListener() {
        public void localUserJoinedWithUid(String channelId, long uid) {
            // Read once into a local, so the null check and the call use the same listener even if
            // it is replaced in between; every handler below does the same.
            RTCEngine.IRtcEngineEventListener l = mListener;
            if (l != null) {
                l.localUserJoindWithUid(uid);
            }
        }

        public void remoteUserJoinWithUid(String channelId, long uid) {
            // Recorded first so that later muteAll calls reach this user.
            mRemoteUids.add(uid);
            // A user joining after a default or "all" mute gets the same mute.
            if (mDefaultMuteRemoteAudio || mAllRemoteAudioMuted) {
                // Example: after setDefaultMuteAllRemoteAudioStreams(true) and then
                // muteAllRemoteAudio(false), users already present are unmuted, but the next
                // joiner is still muted because the default flag alone is enough.
                mChannel.muteRemoteAudio(uid, true);
            }
            if (mDefaultMuteRemoteVideo || mAllRemoteVideoMuted) {
                mChannel.muteRemoteVideo(uid, true);
            }
            // The listener hears of the join after the mutes, so it sees the user already muted.
            RTCEngine.IRtcEngineEventListener l = mListener;
            if (l != null) {
                l.remoteUserJoinWitnUid(uid);
            }
        }

        public void remotefirstVideoRecvWithUid(String channelId, long uid) {
            RTCEngine.IRtcEngineEventListener l = mListener;
            if (l != null) {
                l.remotefirstVideoRecvWithUid(uid);
            }
        }

        public void remotefirstAudioRecvWithUid(String channelId, long uid) {
            RTCEngine.IRtcEngineEventListener l = mListener;
            if (l != null) {
                l.remotefirstAudioRecvWithUid(uid);
            }
        }

        public void didOfflineOfUid(String channelId, long uid) {
            // Removed so that later muteAll loops skip users who have left.
            mRemoteUids.remove(uid);
            RTCEngine.IRtcEngineEventListener l = mListener;
            if (l != null) {
                l.didOfflineOfUid(uid);
            }
        }

        public void didAudioMuted(String channelId, long uid, boolean muted) {
            RTCEngine.IRtcEngineEventListener l = mListener;
            if (l != null) {
                l.didAudioMuted(uid, muted);
            }
        }

        public void didVideoMuted(String channelId, long uid, boolean muted) {
            RTCEngine.IRtcEngineEventListener l = mListener;
            if (l != null) {
                l.didVideoMuted(uid, muted);
            }
        }

        public void didOccurError(String channelId, RTCEngine.RTCEngineErrorCode errorCode) {
            RTCEngine.IRtcEngineEventListener l = mListener;
            if (l != null) {
                l.didOccurError(errorCode);
            }
        }

        public void onRemoteVideoStateChanged(String channelId, long uid, int state) {
            RTCEngine.IRtcEngineEventListener l = mListener;
            if (l != null) {
                l.onRemoteVideoStateChanged(uid, state);
            }
        }

        public void connectionChangedToState(String channelId, RTCConnectionStateType state, String reason) {
            RTCEngine.IRtcEngineEventListener l = mListener;
            if (l != null) {
                l.connectionChangedToState(state, reason);
            }
        }

        public void reportRtcStats(String channelId, RTCEngine.ReportRtcStats stats) {
            RTCEngine.IRtcEngineEventListener l = mListener;
            if (l != null) {
                l.reportRtcStats(stats);
            }
        }

        public void onNetworkQuality(String channelId, long uid, int txQuality, int rxQuality) {
            RTCEngine.IRtcEngineEventListener l = mListener;
            // Network quality and leave-channel events reach only a listener that is an
            // RtcEventListenerAdapter; any other listener, or null, gets nothing.
            if (l instanceof RtcEventListenerAdapter) {
                ((RtcEventListenerAdapter) l).onNetworkQuality(uid, txQuality, rxQuality);
            }
        }

        public void onLeaveChannel(String channelId) {
            RTCEngine.IRtcEngineEventListener l = mListener;
            if (l instanceof RtcEventListenerAdapter) {
                ((RtcEventListenerAdapter) l).onLeaveChannel();
            }
        }
    };

    @Override
    public void setRtcEngineEventListener(RTCEngine.IRtcEngineEventListener listener) {
        // Takes effect from the next channel event. The channel itself keeps mChannelListener as
        // its listener.
        mListener = listener;
    }

    @Override
    public void setMediaAudioProcessListener(RTCEngine.IRTCMediaAudioProcess listener) {
        if (mEngine != null) {
            mEngine.setMediaAudioProcessListener(listener);
        }
    }

    @Override
    public void setMediaVideoProcessListener(RTCEngine.IRTCMediaVideoProcess listener) {
        if (mEngine != null) {
            mEngine.setMediaVideoProcessListener(listener);
        }
    }

    @Override
    public int initWithToken(String token) {
        return mChannel.initWithToken(token);
    }

    @Override
    public int joinRoom() {
        mChannel.joinChannel();
        return 0;
    }

    @Override
    public void leaveRoom() {
        mChannel.leaveChannel();
    }

    /** Destroys the channel only; the shared engine belongs to the bridge. */
    @Override
    public void destroy() {
        mChannel.destroy();
    }

    /** The live mode is the shared engine's; a channel keeps what the engine room set. */
    @Override
    public void setLiveMode(int mode) {
    }

    @Override
    public int setRole(RTCEngine.RTCRole role) {
        mChannel.setRole(role);
        return 0;
    }

    @Override
    public void setVideoEncoderConfiguration(int width, int height, int fps, int bitrate,
            RTCEngine.RTC_ORIENTATION_MODE orientationMode) {
        if (mEngine != null) {
            mEngine.setVideoEncoderConfiguration(width, height, fps, bitrate, orientationMode);
        }
    }

    @Override
    public int setAudioMode(RTCEngine.RTCAudioMode mode) {
        // -1 with no engine, otherwise 0 once the engine call is made.
        if (mEngine == null) {
            return -1;
        }
        mEngine.setAudioMode(mode);
        return 0;
    }

    @Override
    public void setParams(String params) {
        if (mEngine != null) {
            mEngine.setParams(params);
        }
    }

    @Override
    public void enableContentInspect(boolean enable, int timeInterval) {
        if (mEngine != null) {
            mEngine.enableContentInspect(enable, timeInterval);
        }
    }

    @Override
    public void contentInspectExtra(String arguments, RTCEngine.InspectMode[] modes) {
        if (mEngine != null) {
            mEngine.contentInspectExtra(arguments, modes);
        }
    }

    @Override
    public void setRecordingAudioParameters(int sampleRate, int channel) {
        if (mEngine != null) {
            mEngine.setRecordingAudioParameters(sampleRate, channel);
        }
    }

    @Override
    public void setDefaultMuteAllRemoteAudioStreams(boolean mute) {
        // Only the flag changes: users already in the channel keep their current mute state,
        // unlike EngineWrapper, which also mutes them at once.
        mDefaultMuteRemoteAudio = mute;
    }

    @Override
    public void setDefaultMuteAllRemoteVideoStreams(boolean mute) {
        mDefaultMuteRemoteVideo = mute;
    }

    @Override
    public void setRtcEngineLog(String filePath, RTCEngine.RTCEngineLogLevel level) {
        if (mEngine != null) {
            mEngine.setRtcEngineLog(filePath, level);
        }
    }

    @Override
    public void enableLocalVideo(boolean enable) {
        if (mEngine != null) {
            mEngine.enableLocalVideo(enable);
        }
    }

    @Override
    public void enableLocalAudio(boolean enable) {
        if (mEngine != null) {
            mEngine.enableLocalAudio(enable);
        }
    }

    @Override
    public void muteLocalVideo(boolean mute) {
        // Local mutes act on this channel, whereas enableLocalVideo and enableLocalAudio above
        // switch capture on the shared engine.
        mChannel.muteLocalVideo(mute);
    }

    @Override
    public void muteLocalAudio(boolean mute) {
        mChannel.muteLocalAudio(mute);
    }

    @Override
    public void muteRemoteVideo(long uid, boolean mute) {
        mChannel.muteRemoteVideo(uid, mute);
    }

    @Override
    public void muteRemoteAudio(long uid, boolean mute) {
        mChannel.muteRemoteAudio(uid, mute);
    }

    /** Applies to users who join later as well; users already present are muted on this channel. */
    @Override
    public void muteAllRemoteVideo(boolean mute) {
        // Stored first, then the loop updates every user now in mRemoteUids. Passing false also
        // unmutes users that were muted one by one with muteRemoteVideo or muteRemoteAudio.
        mAllRemoteVideoMuted = mute;
        for (Long uid : mRemoteUids) {
            mChannel.muteRemoteVideo(uid, mute);
        }
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        mAllRemoteAudioMuted = mute;
        for (Long uid : mRemoteUids) {
            mChannel.muteRemoteAudio(uid, mute);
        }
    }

    @Override
    public void enableLastmileProbeTest() {
        if (mEngine != null) {
            mEngine.enableLastmileProbeTest();
        }
    }

    @Override
    public void disableLastmileProbeTest() {
        if (mEngine != null) {
            mEngine.disableLastmileProbeTest();
        }
    }

    @Override
    public int setupLocalVideo(View view) {
        if (mEngine == null) {
            return -1;
        }
        // The local view is set on the shared engine, not on the channel.
        mEngine.setupLocalVideo(view);
        return 0;
    }

    @Override
    public void setupRemoteVideo(View view, long uid) {
        mChannel.setupRemoteVideo(view, uid);
    }

    @Override
    public SurfaceView createRendererView() {
        return mChannel.createRendererView();
    }

    @Override
    public void startPreview() {
        if (mEngine != null) {
            mEngine.startPreview();
        }
    }

    @Override
    public void stopPreview() {
        if (mEngine != null) {
            mEngine.stopPreview();
        }
    }

    @Override
    public void switchCamera() {
        if (mEngine != null) {
            mEngine.switchCamera();
        }
    }

    @Override
    public void setRemoteVolume(long uid, int volume) {
        mChannel.setRemoteVolume(uid, volume);
    }

    @Override
    public long getTimestamp(int uid) {
        // 0 when there is no engine. The uid here is an int, unlike the long ids used elsewhere.
        return mEngine != null ? mEngine.getTimestamp(uid) : 0;
    }

    @Override
    public void setRemoteRenderMode(long uid, RTCEngine.RTCVideoRenderMode mode) {
        mChannel.setRemoteRenderMode(uid, mode);
    }

    @Override
    public void setLocalRenderMode(RTCEngine.RTCVideoRenderMode mode) {
        // Only an engine that is itself an IRoomImpl, such as EngineWrapper, keeps a local render
        // mode; on any other engine the call does nothing.
        if (mEngine instanceof IRoomImpl) {
            ((IRoomImpl) mEngine).setLocalRenderMode(mode);
        }
    }

    @Override
    public void setMirror(boolean mirror) {
        if (mEngine != null) {
            mEngine.setMirror(mirror);
        }
    }

    @Override
    public void setRemoteMirror(boolean mirror) {
        if (mEngine != null) {
            mEngine.setRemoteMirror(mirror);
        }
    }

    @Override
    public void enableExternalVideo(boolean enable) {
        // As above: external video is switched only on an engine that is an IRoomImpl.
        if (mEngine instanceof IRoomImpl) {
            ((IRoomImpl) mEngine).enableExternalVideo(enable);
        }
    }

    @Override
    public int setRemoteVideoStreamType(long uid, int streamType) {
        // Ids of 0 or below are refused with -1 before reaching the channel, as in EngineWrapper.
        // For example, uid 0 gives -1 and uid 42 gives 0.
        if (uid <= 0) {
            return -1;
        }
        mChannel.setRemoteVideoStreamType(uid, streamType);
        return 0;
    }

    @Override
    public void setAudioObserver(RTCEngine.IRTCAudioObserver observer) {
        if (mEngine != null) {
            mEngine.setAudioObserver(observer);
        }
    }

    @Override
    public int setPlaybackAudioFrameParameters(int sampleRate, int channel, RTCEngine.RawAudioFrameOpMode mode,
            int samplesPerCall) {
        // -1 with no engine, otherwise the engine's own result.
        return mEngine != null ? mEngine.setPlaybackAudioFrameParameters(sampleRate, channel, mode, samplesPerCall) : -1;
    }

    @Override
    public int pushExternalAudioFrame(byte[] data, long timestamp, int audioSampleRate, int audioChannelNumbers,
            int bytesPerSample, int sourceId) {
        if (mEngine == null) {
            return -1;
        }
        mEngine.pushExternalAudioFrame(data, timestamp, audioSampleRate, audioChannelNumbers, bytesPerSample, sourceId);
        return 0;
    }

    @Override
    public boolean sendCustomVideoData(byte[] buffer, int format, int width, int height, int degrees) {
        // False unless the engine is an IRoomImpl that accepts the frame.
        return mEngine instanceof IRoomImpl
                && ((IRoomImpl) mEngine).sendCustomVideoData(buffer, format, width, height, degrees);
    }

    @Override
    public void sendCustomPCMData(byte[] bytes) {
        // Dropped silently unless the engine is an IRoomImpl.
        if (mEngine instanceof IRoomImpl) {
            ((IRoomImpl) mEngine).sendCustomPCMData(bytes);
        }
    }
}
