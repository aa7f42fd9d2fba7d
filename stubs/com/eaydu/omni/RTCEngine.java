// Stand-in for RTCEngine: the maker's RTC engine (not served). Plain stand-in: joining a room succeeds, and the engines and channels of this process that join the same room hear of each other (user joined and left, video on or off) as a room server would tell them, and a remote user's first video frame once its video decodes; no media goes out or comes in (frames are not rebuilt), the local speaker's volume is measured from the microphone (AudioRecord), and the network probe, with nothing to measure, reports the quality as unknown; a media relay to another channel is refused (and logged), and its stop logged.
package com.eaydu.omni;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.eaydu.omni.listener.RTCConnectionStateType;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Front of the maker's real-time audio/video engine. There is no media engine or RTC server in
 * this build: the settings the code makes are kept (mute flags, role, volumes...), renderer views
 * are plain SurfaceViews that show nothing, and the remote users are the other engines and
 * channels of this process in the same room.
 * <p>
 * {@link #joinRoom()} succeeds once the engine holds a token: the listener is told, on the main
 * thread, that the connection is connecting and then connected, and that the local user joined
 * with the uid that the token names (the {@code uid} claim of a JWT-style token, whose middle part
 * is base64url JSON; 0 when the token names none). While in the room the engine reports the local
 * speaker's volume every {@link #VOLUME_INTERVAL_MS} ms, with uid 0 and on a 0-255 scale, through
 * {@link IRtcEngineEventListener#reportAudioVolumeOfSpeaker}: the peak of what the microphone
 * ({@link AudioRecord}, 16-bit PCM) recorded since the last report, or 0 while the local audio is
 * disabled or muted, the app may not record, or the microphone gives nothing. The reports run on
 * the main looper and end with {@link #leaveRoom()} or {@link #destory()}. The network probe
 * ({@link #enableLastmileProbeTest()}) measures nothing: it reports the quality as unknown every
 * {@link #LASTMILE_INTERVAL_MS} ms, as an engine that cannot measure does.
 * <p>
 * The room is the one the token names (its {@code roomId} claim; tokens that name none share one
 * room). As a room server tells them, those in a room hear, on the main thread and after their own
 * join, of each other user there (another uid; a stay whose token names no uid is not told of):
 * {@link IRtcEngineEventListener#remoteUserJoinWitnUid} and its video state
 * ({@link IRtcEngineEventListener#onRemoteVideoStateChanged}: {@link #REMOTE_VIDEO_STATE_DECODING}
 * while it sends video, {@link #REMOTE_VIDEO_STATE_STOPPED} while its local video is off or
 * muted), {@link IRtcEngineEventListener#didVideoMuted} and the new state when that changes, and
 * {@link IRtcEngineEventListener#didOfflineOfUid} when it leaves the room or is destroyed. Right
 * after the first DECODING state of a user, once in each join of either, comes its first frame
 * ({@link IRtcEngineEventListener#remotefirstVideoRecvWithUid}), as a real engine reports the
 * first decoded frame.
 */
public class RTCEngine {
    public static final int ERR_NOT_AVAILABLE = -7;
    /** joinRoom without a token, or after the engine was destroyed. */
    public static final int ERR_INVALID_STATE = -2;
    /** How often the local speaker's volume is reported while in the room. */
    public static final long VOLUME_INTERVAL_MS = 200;
    /** How often the network probe reports while it runs. */
    public static final long LASTMILE_INTERVAL_MS = 2000;
    /** Remote video states: stopped (video off or muted), and decoding (video sent). */
    public static final int REMOTE_VIDEO_STATE_STOPPED = 0;
    public static final int REMOTE_VIDEO_STATE_DECODING = 2;
    private static final String TAG = "RTCEngine";
    /** The connection states that a join goes through. */
    static final RTCConnectionStateType[] JOIN_STATES = {
            RTCConnectionStateType.RTCConnectionStateTypeConnecting, RTCConnectionStateType.RTCConnectionStateTypeConnected};

    private final Context context;
    private volatile IRtcEngineEventListener listener;
    private volatile RtcEngineEventObserver observer;
    private IRTCMediaVideoProcess videoProcess;
    private IRTCMediaAudioProcess audioProcess;
    private IRTCAudioObserver audioObserver;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Long, Integer> remoteVolumes = new HashMap<>();
    private final Stay stay = new Stay(new Stay.Others() {
        @Override
        public void told(long uid, int what, boolean video, boolean firstFrame) {
            IRtcEngineEventListener l = listener;
            if (l == null) {
                return;
            }
            if (what == Stay.LEFT) {
                l.didOfflineOfUid(uid);
                return;
            }
            if (what == Stay.AUDIO) {
                l.didAudioMuted(uid, !video);
                return;
            }
            if (what == Stay.JOINED) {
                l.remoteUserJoinWitnUid(uid);
            } else {
                l.didVideoMuted(uid, !video);
            }
            l.onRemoteVideoStateChanged(uid, video ? REMOTE_VIDEO_STATE_DECODING : REMOTE_VIDEO_STATE_STOPPED);
            if (firstFrame) {
                l.remotefirstVideoRecvWithUid(uid);
            }
        }
    });
    private RTCRole role = RTCRole.RTCRoleAudience;
    private volatile boolean localAudioEnabled = true;
    private boolean localVideoEnabled = true;
    private volatile boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean allRemoteAudioMuted;
    private boolean allRemoteVideoMuted;
    private boolean previewing;
    private boolean mirror;
    private boolean remoteMirror;
    private RTCAudioMode audioMode = RTCAudioMode.Mode_Music;
    private EngineType engineType = EngineType.OMNI;
    private volatile boolean destroyed;
    /** The running network probe's number (0: none), and how many were started. */
    private volatile int lastmileProbe;
    private int lastmileProbes;
    private volatile int recordingSampleRate = 16000;
    private volatile int recordingChannels = 1;
    /** The microphone while the local audio is captured (main thread only). */
    private AudioRecord microphone;
    private byte[] microphoneBuffer;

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
        return stay.init(token) ? 0 : RTCEngineErrorCode.RTCEngineErrorCodeInvalidToken.getValue();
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

    /**
     * Joins the room that the token opens: returns 0 and tells the listener (on the main thread)
     * connecting, connected and the local user's uid, then the other users of the room, and starts
     * the volume reports. Without a token, or once destroyed, returns {@link #ERR_INVALID_STATE}.
     * Joining again while in the room returns 0 and tells nothing new.
     */
    public int joinRoom() {
        final int join = destroyed ? Stay.NO_TOKEN : stay.join();
        if (join == Stay.NO_TOKEN) {
            Log.w(TAG, "joinRoom without a token or after destory");
            return ERR_INVALID_STATE;
        }
        if (join == Stay.ALREADY_IN) {
            return 0;
        }
        final long uid = stay.uid;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (RTCConnectionStateType state : JOIN_STATES) {
                    IRtcEngineEventListener l = listener;
                    if (stay.in(join) && l != null) {
                        l.connectionChangedToState(state, "join");
                    }
                }
                IRtcEngineEventListener l = listener;
                if (stay.in(join) && l != null) {
                    l.localUserJoindWithUid(uid);
                }
                if (stay.in(join)) {
                    handler.postDelayed(new VolumeReport(join), VOLUME_INTERVAL_MS);
                }
            }
        });
        stay.enter();
        return 0;
    }

    public void leaveRoom() {
        previewing = false;
        stay.leave();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!stay.joined) {
                    closeMicrophone();
                }
            }
        });
        RtcEngineEventObserver o = observer;
        if (o != null) {
            o.onLeaveChannel();
        }
    }

    public void destory() {
        destroyed = true;
        stay.leave();
        previewing = false;
        listener = null;
        observer = null;
        videoProcess = null;
        audioProcess = null;
        audioObserver = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                closeMicrophone();
            }
        });
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Reports the local speaker's volume of the last interval and schedules the next report, for
     * as long as the engine stays in the room it joined.
     */
    private final class VolumeReport implements Runnable {
        private final int join;

        VolumeReport(int join) {
            this.join = join;
        }

        @Override
        public void run() {
            if (!stay.in(join)) {
                closeMicrophone();
                return;
            }
            int volume = recordedVolume();
            IRtcEngineEventListener l = listener;
            if (l != null) {
                l.reportAudioVolumeOfSpeaker(0, volume);
            }
            if (stay.in(join)) {
                handler.postDelayed(this, VOLUME_INTERVAL_MS);
            } else {
                closeMicrophone();
            }
        }
    }

    /**
     * The peak of what the microphone recorded since the last report, scaled to 0-255; 0 when the
     * local audio is off or muted, the app may not record or the microphone gives nothing.
     */
    private int recordedVolume() {
        if (!localAudioEnabled || localAudioMuted || !mayRecord()) {
            closeMicrophone();
            return 0;
        }
        AudioRecord mic = openMicrophone();
        if (mic == null) {
            return 0;
        }
        int wanted = intervalBytes();
        if (microphoneBuffer == null || microphoneBuffer.length < wanted) {
            microphoneBuffer = new byte[wanted];
        }
        int read;
        try {
            read = mic.read(microphoneBuffer, 0, wanted);
        } catch (RuntimeException e) {
            Log.w(TAG, "microphone read", e);
            closeMicrophone();
            return 0;
        }
        int peak = 0;
        for (int i = 0; i + 1 < read; i += 2) {
            int sample = (short) ((microphoneBuffer[i] & 0xff) | (microphoneBuffer[i + 1] << 8));
            peak = Math.max(peak, Math.abs(sample));
        }
        return Math.min(255, peak * 255 / 32767);
    }

    /** The bytes of 16-bit PCM that the microphone records in one report interval. */
    private int intervalBytes() {
        return (int) (recordingSampleRate * recordingChannels * 2 * VOLUME_INTERVAL_MS / 1000);
    }

    private boolean mayRecord() {
        return context != null && context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    private AudioRecord openMicrophone() {
        if (microphone != null) {
            return microphone;
        }
        int channel = recordingChannels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        try {
            int min = AudioRecord.getMinBufferSize(recordingSampleRate, channel, AudioFormat.ENCODING_PCM_16BIT);
            int size = Math.max(min, intervalBytes() * 2);
            AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.MIC, recordingSampleRate, channel,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            if (mic.getState() != AudioRecord.STATE_INITIALIZED) {
                mic.release();
                return null;
            }
            mic.startRecording();
            microphone = mic;
        } catch (RuntimeException e) {
            Log.w(TAG, "microphone unavailable", e);
            microphone = null;
        }
        return microphone;
    }

    private void closeMicrophone() {
        AudioRecord mic = microphone;
        microphone = null;
        if (mic != null) {
            try {
                mic.stop();
            } catch (RuntimeException ignored) {
                // not recording
            }
            mic.release();
        }
    }

    /**
     * A stay in a room (or channel): the token held, the uid and room it names, which join is
     * current, so that callbacks posted for an earlier stay are dropped, and whether it sends
     * video. The stays of this process in one room hear of each other.
     */
    static final class Stay {
        /** {@link #join()} without a token. */
        static final int NO_TOKEN = -1;
        /** {@link #join()} while in the room. */
        static final int ALREADY_IN = 0;
        /** What a stay hears of another user of its room. */
        static final int JOINED = 1;
        static final int VIDEO = 2;
        static final int LEFT = 3;
        static final int AUDIO = 4;
        /** The stays entered in each room of this process, by the room their tokens name. */
        static final Map<String, List<Stay>> ROOMS = new HashMap<>();
        volatile long uid;
        volatile boolean joined;
        private volatile String token;
        private volatile String room = "";
        private volatile int count;
        private volatile boolean video = true;
        private volatile boolean audio = true;
        /** The stays of the room this stay entered (none while out of it). */
        private List<Stay> entered;
        /** The users whose first video frame this stay was told of (each until it leaves). */
        private final Set<Long> framed = new HashSet<>();
        private final Others others;
        private final Handler main = new Handler(Looper.getMainLooper());

        /**
         * How the stay's owner hears of another user: what (JOINED, VIDEO, LEFT, AUDIO), its video
         * (its audio for AUDIO), and whether its first video frame comes with this news.
         */
        interface Others {
            void told(long uid, int what, boolean video, boolean firstFrame);
        }

        Stay(Others others) {
            this.others = others;
        }

        /** Holds the token and the uid and room it names; false (keeping the last) for an empty token. */
        boolean init(String token) {
            if (TextUtils.isEmpty(token)) {
                return false;
            }
            this.token = token;
            this.uid = uidOfToken(token);
            this.room = claimsOf(token).optString("roomId");
            return true;
        }

        /** Enters: the number of this stay (from 1), ALREADY_IN, or NO_TOKEN. */
        synchronized int join() {
            if (TextUtils.isEmpty(token)) {
                return NO_TOKEN;
            }
            if (joined) {
                return ALREADY_IN;
            }
            joined = true;
            framed.clear();
            return ++count;
        }

        /**
         * Whether this news of uid brings its first frame: its video decodes, for the first time
         * since this stay or uid joined.
         */
        synchronized boolean firstFrame(long uid, int what, boolean video) {
            if (what == LEFT) {
                framed.remove(uid);
            }
            return (what == JOINED || what == VIDEO) && video && framed.add(uid);
        }

        /** Whether the stay numbered join goes on. */
        boolean in(int join) {
            return joined && count == join;
        }

        void leave() {
            joined = false;
            synchronized (ROOMS) {
                if (entered != null && entered.remove(this)) {
                    tellOthers(LEFT);
                }
                entered = null;
            }
        }

        /** Enters the room of the join just made: told of the others there, and they of it. */
        void enter() {
            synchronized (ROOMS) {
                entered = ROOMS.get(room);
                if (entered == null) {
                    entered = new ArrayList<>();
                    ROOMS.put(room, entered);
                }
                for (Stay other : entered) {
                    other.tell(this, JOINED);
                    tell(other, JOINED);
                }
                entered.add(this);
            }
        }

        /** Whether the stay sends video; the others in its room hear of a change. */
        void video(boolean on) {
            synchronized (ROOMS) {
                boolean changed = video != on;
                video = on;
                if (changed) {
                    tellOthers(VIDEO);
                }
            }
        }

        /** Whether the stay sends audio; the others in its room hear of a change. */
        void audio(boolean on) {
            synchronized (ROOMS) {
                boolean changed = audio != on;
                audio = on;
                if (changed) {
                    tellOthers(AUDIO);
                }
            }
        }

        /** Tells the others in the room this stay entered (none while out of it) what it did. */
        private void tellOthers(int what) {
            if (entered != null) {
                for (Stay other : entered) {
                    other.tell(this, what);
                }
            }
        }

        /**
         * Tells the owner, on the main thread while this stay goes on, of another user (none of
         * its own uid, none whose token names no uid).
         */
        private void tell(Stay about, final int what) {
            if (about.uid == uid || about.uid == 0) {
                return;
            }
            final int stay = count;
            final long from = about.uid;
            final boolean sends = what == AUDIO ? about.audio : about.video;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (in(stay)) {
                        others.told(from, what, sends, firstFrame(from, what, sends));
                    }
                }
            });
        }
    }

    /**
     * The uid that a token names: the {@code uid} (or {@code userId}) claim of a JWT-style token
     * (header.payload.signature, the payload base64url JSON); 0 for any other token.
     */
    static long uidOfToken(String token) {
        JSONObject claims = claimsOf(token);
        String uid = claims.has("uid") ? claims.optString("uid") : claims.optString("userId");
        try {
            return TextUtils.isEmpty(uid) ? 0 : Long.parseLong(uid.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The claims of a JWT-style token (its payload, base64url JSON); none for any other token. */
    static JSONObject claimsOf(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        try {
            if (parts.length >= 2) {
                return new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP
                        | Base64.NO_PADDING), "UTF-8"));
            }
        } catch (Exception e) {
            // not a JWT-style payload
        }
        return new JSONObject();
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
        stay.audio(!isLocalAudioMuted());
    }

    public void enableLocalVideo(boolean enable) {
        localVideoEnabled = enable;
        stay.video(!isLocalVideoMuted());
    }

    public int enableVideoCapture(boolean enable) {
        enableLocalVideo(enable);
        return 0;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
        stay.audio(!isLocalAudioMuted());
    }

    public void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
        stay.video(!isLocalVideoMuted());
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
     * Pushes captured PCM into the engine's external audio source; no media goes out from the
     * stand-in, so the frame is dropped and ERR_NOT_AVAILABLE is returned.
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

    /** The microphone's rate (8-48 kHz) and channels (1 or 2) for the volume measure. */
    public void setRecordingAudioParameters(int sampleRate, int channel) {
        if (sampleRate >= 8000 && sampleRate <= 48000) {
            recordingSampleRate = sampleRate;
        }
        if (channel == 1 || channel == 2) {
            recordingChannels = channel;
        }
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

    /**
     * Starts the network probe: with no network to measure, the engine reports the quality as
     * unknown every {@link #LASTMILE_INTERVAL_MS} ms (on the main thread) until the probe is
     * disabled or the engine destroyed.
     */
    public synchronized void enableLastmileProbeTest() {
        if (!destroyed) {
            lastmileProbe = ++lastmileProbes;
            handler.postDelayed(new LastmileReport(lastmileProbe), LASTMILE_INTERVAL_MS);
        }
    }

    public void disableLastmileProbeTest() {
        lastmileProbe = 0;
    }

    /** Reports the probe's quality (unknown) and schedules the next report while the probe runs. */
    private final class LastmileReport implements Runnable {
        private final int probe;

        LastmileReport(int probe) {
            this.probe = probe;
        }

        @Override
        public void run() {
            if (destroyed || lastmileProbe != probe) {
                return;
            }
            IRtcEngineEventListener l = listener;
            if (l != null) {
                l.onOnceLastMileQuality(RTC_LASTMILE_QUALITY.RTC_QUALITY_UNKNOWN);
            }
            handler.postDelayed(this, LASTMILE_INTERVAL_MS);
        }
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

    /** Relaying media to other channels needs the maker's servers: refused. */
    public int startChannelMediaRelay(RTCChannelMediaRelayConfiguration configuration) {
        RTCChannelMediaInfo src = configuration != null ? configuration.getSrcChannelInfo() : null;
        Log.w(TAG, "media relay from " + (src != null ? src.token : null) + " refused: no relay server");
        return ERR_NOT_AVAILABLE;
    }

    public int stopChannelMediaRelay() {
        Log.w(TAG, "media relay stopped");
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
