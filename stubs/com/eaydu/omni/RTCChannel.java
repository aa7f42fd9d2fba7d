// Stand-in for RTCChannel: the maker's RTC engine (not served). Plain stand-in: no media, no network.
package com.eaydu.omni;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.eaydu.omni.listener.RTCConnectionStateType;

/** A second channel of an {@link RTCEngine}; joining fails as the engine is not available. */
public class RTCChannel {
    private final RTCEngine engine;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IRTCChannelEventListener listener;
    private String token;
    private String channelId = "";
    private boolean localAudioMuted;
    private boolean localVideoMuted;

    public RTCChannel(RTCEngine engine) {
        this.engine = engine;
    }

    public void setEventListener(IRTCChannelEventListener listener) {
        this.listener = listener;
    }

    public int initWithToken(String token) {
        this.token = token;
        return token == null || token.isEmpty() ? RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeInvalidToken.getValue() : 0;
    }

    public int joinChannel() {
        final IRTCChannelEventListener l = listener;
        if (l != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.connectionChangedToState(channelId, RTCConnectionStateType.RTCConnectionStateTypeFailed, "rtc engine unavailable");
                }
            });
        }
        return RTCEngine.ERR_NOT_AVAILABLE;
    }

    public int leaveChannel() {
        if (listener != null) {
            listener.onLeaveChannel(channelId);
        }
        return 0;
    }

    public void destroy() {
        listener = null;
    }

    public int setRole(RTCEngine.RTCRole role) {
        return 0;
    }

    public void setRemoteRenderMode(long uid, RTCEngine.RTCVideoRenderMode mode) {
    }

    public int muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
        return 0;
    }

    public int muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
        return 0;
    }

    public SurfaceView createRendererView() {
        return engine.createRendererView();
    }

    public int setupRemoteVideo(android.view.View view, long uid) {
        return 0;
    }

    public int setRemoteVideoStreamType(long uid, int type) {
        return 0;
    }

    public int setRemoteVolume(long uid, int volume) {
        return 0;
    }

    public int muteRemoteVideo(long uid, boolean mute) {
        return 0;
    }

    public int muteRemoteAudio(long uid, boolean mute) {
        return 0;
    }

    /** Channel events, with empty defaults (a class: listeners call super.x()). */
    public abstract static class IRTCChannelEventListener {
        public void localUserJoinedWithUid(String channelId, long uid) {
        }

        public void remoteUserJoinWithUid(String channelId, long uid) {
        }

        public void remotefirstVideoRecvWithUid(String channelId, long uid) {
        }

        public void remotefirstAudioRecvWithUid(String channelId, long uid) {
        }

        public void didOfflineOfUid(String channelId, long uid) {
        }

        public void onLeaveChannel(String channelId) {
        }

        public void didOccurError(String channelId, RTCEngine.RTCEngineErrorCode errorCode) {
        }

        public void connectionChangedToState(String channelId, RTCConnectionStateType state, String reason) {
        }

        public void onRemoteVideoStateChanged(String channelId, long uid, int state) {
        }

        public void reportRtcStats(String channelId, RTCEngine.ReportRtcStats stats) {
        }

        public void onNetworkQuality(String channelId, long uid, int txQuality, int rxQuality) {
        }

        public void didAudioMuted(String channelId, long uid, boolean muted) {
        }

        public void didVideoMuted(String channelId, long uid, boolean muted) {
        }

        public void onStreamMessage(long uid, byte[] data) {
        }

        public void onVideoBufferingStateChanged(long uid, int state, long elapsedTime) {
        }
    }
}
