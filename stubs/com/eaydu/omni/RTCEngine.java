// Stand-in for RTCEngine: the maker's RTC engine (not served). Plain stand-in: no media, no network.
package com.eaydu.omni;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.eaydu.omni.listener.RTCConnectionStateType;

import java.util.HashMap;
import java.util.Map;

/**
 * Front of the maker's real-time audio/video engine. There is no media engine in this build: the
 * settings the code makes are kept (mute flags, role, volumes...), renderer views are plain
 * SurfaceViews, and joining a room fails with {@link #ERR_NOT_AVAILABLE} after telling the
 * listener that the connection failed.
 */
public class RTCEngine {
    public static final int ERR_NOT_AVAILABLE = -7;
    private static final String TAG = "RTCEngine";

    private final Context context;
    private IRtcEngineEventListener listener;
    private RtcEngineEventObserver observer;
    private IRTCMediaVideoProcess videoProcess;
    private IRTCMediaAudioProcess audioProcess;
    private IRTCAudioObserver audioObserver;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Long, Integer> remoteVolumes = new HashMap<>();
    private String token;
    private RTCRole role = RTCRole.RTCRoleAudience;
    private boolean localAudioEnabled = true;
    private boolean localVideoEnabled = true;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean allRemoteAudioMuted;
    private boolean allRemoteVideoMuted;
    private boolean previewing;
    private boolean mirror;
    private boolean remoteMirror;
    private RTCAudioMode audioMode = RTCAudioMode.Mode_Music;
    private EngineType engineType = EngineType.OMNI;
    private boolean destroyed;

    public RTCEngine(Context context, IRtcEngineEventListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public EngineType getmEngineType() {
        return engineType;
    }

    public int initWithToken(String token) {
        this.token = token;
        return token == null || token.isEmpty() ? RTCEngineErrorCode.RTCEngineErrorCodeInvalidToken.getValue() : 0;
    }

    public void setParams(String json) {
    }

    public void setRtcEngineLog(String path, RTCEngineLogLevel level) {
    }

    public void setRtcEngineEventObserver(RtcEngineEventObserver observer) {
        this.observer = observer;
    }

    public void setEventListener(IRtcEngineEventListener listener) {
        this.listener = listener;
    }

    /** No engine: reports a failed connection and returns {@link #ERR_NOT_AVAILABLE}. */
    public int joinRoom() {
        final IRtcEngineEventListener l = listener;
        Log.w(TAG, "RTC engine is not part of this build; cannot join the room");
        if (l != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.connectionChangedToState(RTCConnectionStateType.RTCConnectionStateTypeFailed, "rtc engine unavailable");
                }
            });
        }
        return ERR_NOT_AVAILABLE;
    }

    public void leaveRoom() {
        previewing = false;
        if (observer != null) {
            observer.onLeaveChannel();
        }
    }

    public void destory() {
        destroyed = true;
        previewing = false;
        listener = null;
        observer = null;
        videoProcess = null;
        audioProcess = null;
        audioObserver = null;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public int setRole(RTCRole role) {
        this.role = role;
        return 0;
    }

    public RTCRole getRole() {
        return role;
    }

    public int setAudioMode(RTCAudioMode mode) {
        this.audioMode = mode;
        return 0;
    }

    public void setAppState(RTCAppState state) {
    }

    public void enableLocalAudio(boolean enable) {
        localAudioEnabled = enable;
    }

    public void enableLocalVideo(boolean enable) {
        localVideoEnabled = enable;
    }

    public int enableVideoCapture(boolean enable) {
        localVideoEnabled = enable;
        return 0;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }

    public int muteAudio(boolean mute) {
        muteLocalAudio(mute);
        return 0;
    }

    public int muteVideo(boolean mute) {
        muteLocalVideo(mute);
        return 0;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted || !localAudioEnabled;
    }

    public boolean isLocalVideoMuted() {
        return localVideoMuted || !localVideoEnabled;
    }

    public void muteAllRemoteAudio(boolean mute) {
        allRemoteAudioMuted = mute;
    }

    public void muteAllRemoteVideo(boolean mute) {
        allRemoteVideoMuted = mute;
    }

    public void muteRemoteAudio(long uid, boolean mute) {
    }

    public void muteRemoteVideo(long uid, boolean mute) {
    }

    public void setRemoteVolume(long uid, int volume) {
        remoteVolumes.put(uid, volume);
    }

    public int getRemoteVolume(long uid) {
        Integer v = remoteVolumes.get(uid);
        return v == null ? 100 : v;
    }

    public SurfaceView createRendererView() {
        return new SurfaceView(context);
    }

    public SurfaceView obtainRendererView() {
        return createRendererView();
    }

    /**
     * Pushes captured PCM into the engine's external audio source; the stand-in has no engine, so
     * the frame is dropped and ERR_NOT_AVAILABLE is returned.
     */
    public int pushExternalAudioFrame(byte[] data, long timestamp, int sampleRate, int channels,
            int bytesPerSample, int sourceId) {
        return data == null ? -2 : ERR_NOT_AVAILABLE;
    }

    public int pushExternalAudioFrame(byte[] data, long timestamp) {
        return pushExternalAudioFrame(data, timestamp, 16000, 1, 2, 0);
    }

    public int setupLocalVideo(View view) {
        return 0;
    }

    public void setupRemoteVideo(View view, long uid) {
    }

    public void setRemoteRenderMode(long uid, RTCVideoRenderMode mode) {
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setRemoteMirror(boolean mirror) {
        this.remoteMirror = mirror;
    }

    public void startPreview() {
        previewing = true;
    }

    public void stopPreview() {
        previewing = false;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void switchCamera() {
    }

    public void setVideoEncoderConfiguration(int width, int height, int fps, int bitrate, RTC_ORIENTATION_MODE mode) {
    }

    public int setVideoEncoderConfiguration(int width, int height, int fps, RTCEngineVideoBitrate bitrate, RTC_ORIENTATION_MODE mode) {
        return 0;
    }

    public int setVideoEncoderConfiguration(int width, int height, RTCEngineVideoBitrate bitrate, RTC_ORIENTATION_MODE mode) {
        return 0;
    }

    public void setRecordingAudioParameters(int sampleRate, int channel) {
    }

    public int setPlaybackAudioFrameParameters(int sampleRate, int channel, RawAudioFrameOpMode mode, int samplesPerCall) {
        return 0;
    }

    public void setAudioObserver(IRTCAudioObserver observer) {
        this.audioObserver = observer;
    }

    public void setMediaVideoProcessListener(IRTCMediaVideoProcess process) {
        this.videoProcess = process;
    }

    public void setMediaAudioProcessListener(IRTCMediaAudioProcess process) {
        this.audioProcess = process;
    }

    public void enableLastmileProbeTest() {
    }

    public void disableLastmileProbeTest() {
    }

    /** Media timestamp of a remote user: none without media. */
    public long getTimestamp(int uid) {
        return 0;
    }

    public void enableContentInspect(boolean enable, int interval) {
    }

    public int enableContentInspect(boolean enable, int interval, InspectMode[] modes) {
        return 0;
    }

    public void contentInspectExtra(String extra, InspectMode[] modes) {
    }

    public int startChannelMediaRelay(RTCChannelMediaRelayConfiguration configuration) {
        return ERR_NOT_AVAILABLE;
    }

    public int stopChannelMediaRelay() {
        return 0;
    }

    /** Engine events. */
    public interface IRtcEngineEventListener {
        default void localUserJoindWithUid(long uid) {
        }

        default void remoteUserJoinWitnUid(long uid) {
        }

        default void remotefirstVideoRecvWithUid(long uid) {
        }

        default void remotefirstAudioRecvWithUid(long uid) {
        }

        default void didOfflineOfUid(long uid) {
        }

        default void didVideoMuted(long uid, boolean muted) {
        }

        default void didAudioMuted(long uid, boolean muted) {
        }

        default void reportRtcStats(ReportRtcStats stats) {
        }

        default void onOnceLastMileQuality(RTC_LASTMILE_QUALITY quality) {
        }

        default void didOccurError(RTCEngineErrorCode errorCode) {
        }

        default void reportAudioVolumeOfSpeaker(long uid, int volume) {
        }

        default void onRemoteVideoStateChanged(long uid, int state) {
        }

        default void connectionChangedToState(RTCConnectionStateType state, String reason) {
        }
    }

    /** Further engine events, with empty defaults. */
    public abstract static class RtcEngineEventObserver {
        public void onEngineChangeNotify() {
        }

        public void onEngineCreateError(int error, String engineMsg) {
        }

        public void onNetworkQuality(long uid, int txQuality, int rxQuality) {
        }

        public void onLeaveChannel() {
        }

        public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
        }

        public void onPlayMusicSateChanged(int state, int errCode) {
        }

        public void onAudioStats(RTCAudioStats stats) {
        }

        public void onStreamPublished(String url, int error) {
        }

        public void onStreamUnpublished(String url) {
        }

        public void onVideoBufferingStateChanged(long uid, int option, long timestamp) {
        }

        public void onStreamMessage(long uid, byte[] data) {
        }

        public void onLocalVideoStateChanged(int localVideoState, int error) {
        }

        public void onLocalAudioStateChanged(int state, int error) {
        }
    }

    /** Raw video frames. */
    public interface IRTCMediaVideoProcess {
        default void didCapturedVideoData(RTCVideoData videoData) {
        }

        default void didRenderVideoData(long uid, RTCVideoData videoData) {
        }
    }

    /** Raw audio frames. */
    public interface IRTCMediaAudioProcess {
        default void didCapturedAuidoData(RTCAudioData audioData) {
        }

        default void didRenderAudioData(long uid, RTCAudioData audioData) {
        }
    }

    /** Mixed playback audio. */
    public abstract static class IRTCAudioObserver {
        public void onPlaybackAudioData(RTCPlayBackAudioFrame audioFrame) {
        }

        public void onRecordAudioData(RTCPlayBackAudioFrame audioFrame) {
        }
    }

    /** Statistics of the call. */
    public static class ReportRtcStats {
        public int txKBitRate;
        public int rxKBitRate;
        public int lastmileDelay;
        public int cpuAppUsage;
        public int cpuTotalUsage;
        public int txPacketLossRate;
        public int rxPacketLossRate;
        public int users;
    }

    /** Audio statistics. */
    public static class RTCAudioStats {
        public long uid;
        public int quality;
        public int networkTransportDelay;
        public int jitterBufferDelay;
        public int audioLossRate;
    }

    /** A video frame. */
    public static class RTCVideoData {
        public byte[] data;
        public int width;
        public int height;
        public int rotation;
        public int format;
        public long timestamp;
        public long renderTimeMs;
    }

    /** An audio frame. */
    public static class RTCAudioData {
        public byte[] buffer;
        public int bufferLength;
        public int sampleRate;
        public int channels;
    }

    /** A playback audio frame. */
    public static class RTCPlayBackAudioFrame {
        public byte[] buffer;
        public int bufferLength;
        public int samples;
        public int bytesPerSample;
        public int channels;
        public int samplesPerSec;
    }

    /** A channel to relay media to. */
    public static class RTCChannelMediaInfo {
        public final String token;
        public String channelName;
        public long uid;

        public RTCChannelMediaInfo(String token) {
            this.token = token;
        }
    }

    /** Source and destinations of a media relay. */
    public static class RTCChannelMediaRelayConfiguration {
        private RTCChannelMediaInfo srcInfo;
        private RTCChannelMediaInfo[] destInfos = new RTCChannelMediaInfo[0];

        public void setSrcChannelInfo(RTCChannelMediaInfo info) {
            this.srcInfo = info;
        }

        public RTCChannelMediaInfo getSrcChannelInfo() {
            return srcInfo;
        }

        public void setDestChannelInfo(RTCChannelMediaInfo[] infos) {
            this.destInfos = infos;
        }

        public RTCChannelMediaInfo[] getDestChannelInfo() {
            return destInfos;
        }
    }

    /** A content inspection kind. */
    public static class InspectMode {
        /** 1: screenshot taken by the client, 2: by the server. */
        public int mode;
        /** Screenshot rate (seconds between shots). */
        public int rate;
        public int type;
        public int interval;
        public String extraInfo;
    }

    public enum RTC_LASTMILE_QUALITY {
        RTC_QUALITY_UNKNOWN, RTC_QUALITY_EXCELLENT, RTC_QUALITY_GOOD, RTC_QUALITY_POOR, RTC_QUALITY_BAD,
        RTC_QUALITY_VBAD, RTC_QUALITY_DOWN;

        public int getValue() {
            return ordinal();
        }
    }

    public enum RTCEngineErrorCode {
        RTCEngineErrorCodeOK(0),
        RTCEngineErrorCodeInvalidToken(1001),
        RTCEngineErrorCodeTokenExpired(1002),
        RTCEngineErrorCodeStartCamera(1003),
        RTCEngineErrorCodesAudioError(1004),
        RTC_ERR_AUDIOTRACKOVERFLOW(1005);

        private final int value;

        RTCEngineErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public int getCode() {
            return value;
        }
    }

    public enum RTCRole {
        RTCRoleBroadcaster, RTCRoleAudience
    }

    public enum RTCVideoRenderMode {
        RTCVideoRenderModeHidden, RTCVideoRenderModeFit
    }

    public enum RTCAudioMode {
        Mode_Call, Mode_Music
    }

    public enum RawAudioFrameOpMode {
        MODE_READ_ONLY, MODE_WRITE_ONLY, MODE_READ_WRITE
    }

    public enum RTC_ORIENTATION_MODE {
        RTC_ORIENTATION_MODE_ADAPTIVE, RTC_ORIENTATION_MODE_FIXED_LANDSCAPE, RTC_ORIENTATION_MODE_FIXED_PORTRAIT
    }

    public enum RTCEngineLogLevel {
        RTCENGINE_LOG_FILTER_OFF, RTCENGINE_LOG_FILTER_DEBUG, RTCENGINE_LOG_FILTER_INFO, RTCENGINE_LOG_FILTER_WARN,
        RTCENGINE_LOG_FILTER_ERROR
    }

    public enum RTCEngineVideoBitrate {
        VIDEO_BITRATE_100(100), VIDEO_BITRATE_200(200);

        private final int value;

        RTCEngineVideoBitrate(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum RTCAppState {
        APP_STATE_FOREGROUND, APP_STATE_BACKGROUND
    }

    public enum EngineType {
        OMNI(0), AGORA(1);

        private final int value;

        EngineType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
