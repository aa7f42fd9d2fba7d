// Stand-in for RTCChannel: the maker's RTC engine (not served). Plain stand-in: joining succeeds, and the engines and channels of this process in the same room hear of each other (as RTCEngine tells, a remote user's first video frame too); no media, no network.
package com.eaydu.omni;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.eaydu.omni.listener.RTCConnectionStateType;

/**
 * A second channel of an {@link RTCEngine}. {@link #joinChannel()} succeeds once the channel holds
 * a token: the listener is told, on the main thread, connecting, connected and that the local user
 * joined with the uid the token names (as {@link RTCEngine#initWithToken} reads it; 0 when it names
 * none). The other engines and channels of this process in the same room are its remote users,
 * told as {@link RTCEngine} tells them (joined, video state and first frame, muted, offline); no
 * media flows.
 */
public class RTCChannel {
    private final RTCEngine engine;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile IRTCChannelEventListener listener;
    private final RTCEngine.Stay stay = new RTCEngine.Stay(new RTCEngine.Stay.Others() {
        @Override
        public void told(long uid, int what, boolean video, boolean firstFrame) {
            IRTCChannelEventListener l = listener;
            if (l == null) {
                return;
            }
            if (what == RTCEngine.Stay.LEFT) {
                l.didOfflineOfUid(channelId, uid);
                return;
            }
            if (what == RTCEngine.Stay.AUDIO) {
                l.didAudioMuted(channelId, uid, !video);
                return;
            }
            if (what == RTCEngine.Stay.JOINED) {
                l.remoteUserJoinWithUid(channelId, uid);
            } else {
                l.didVideoMuted(channelId, uid, !video);
            }
            l.onRemoteVideoStateChanged(channelId, uid, video ? RTCEngine.REMOTE_VIDEO_STATE_DECODING
                    : RTCEngine.REMOTE_VIDEO_STATE_STOPPED);
            if (firstFrame) {
                l.remotefirstVideoRecvWithUid(channelId, uid);
            }
        }
    });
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
        return stay.init(token) ? 0 : RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeInvalidToken.getValue();
    }

    /**
     * Joins the channel the token opens: returns 0 and tells the listener (on the main thread)
     * connecting, connected and the local user's uid, then the other users of the room. Without a
     * token returns {@link RTCEngine#ERR_INVALID_STATE}; joining again while in the channel returns
     * 0 and tells nothing new.
     */
    public int joinChannel() {
        final int join = stay.join();
        if (join == RTCEngine.Stay.NO_TOKEN) {
            return RTCEngine.ERR_INVALID_STATE;
        }
        if (join != RTCEngine.Stay.ALREADY_IN) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (RTCConnectionStateType state : RTCEngine.JOIN_STATES) {
                        IRTCChannelEventListener l = listener;
                        if (stay.in(join) && l != null) {
                            l.connectionChangedToState(channelId, state, "join");
                        }
                    }
                    IRTCChannelEventListener l = listener;
                    if (stay.in(join) && l != null) {
                        l.localUserJoinedWithUid(channelId, stay.uid);
                    }
                }
            });
            stay.enter();
        }
        return 0;
    }

    public int leaveChannel() {
        stay.leave();
        IRTCChannelEventListener l = listener;
        if (l != null) {
            l.onLeaveChannel(channelId);
        }
        return 0;
    }

    public void destroy() {
        stay.leave();
        listener = null;
    }

    public int setRole(RTCEngine.RTCRole role) {
        return 0;
    }

    public void setRemoteRenderMode(long uid, RTCEngine.RTCVideoRenderMode mode) {
    }

    public int muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
        stay.audio(!mute);
        return 0;
    }

    public int muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
        stay.video(!mute);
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
