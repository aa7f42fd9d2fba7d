package com.evrirex.base.live.rtc.core.wrapper;

import android.content.Context;

import com.eaydu.omni.RTCEngine;

import java.util.Arrays;

/**
 * A room with an RTC engine of its own. The engine's own calls (join, mute, preview, rendering,
 * ...) serve the room directly; this class adds what the engine lacks: destroy, live mode, the
 * default mute of remote streams, local render mode, remote stream types and the external video
 * and PCM sources.
 */
public class EngineWrapper extends RTCEngine implements IRoomImpl {

    private RTCEngine.IRtcEngineEventListener mEventListener;
    private int mLiveMode;
    private boolean mDefaultMuteRemoteAudio;
    private boolean mDefaultMuteRemoteVideo;
    private RTCEngine.RTCVideoRenderMode mLocalRenderMode;
    private boolean mExternalVideoEnabled;
    private final ExternalSources mExternalSources = new ExternalSources();

    public EngineWrapper(Context context, RTCEngine.IRtcEngineEventListener listener) {
        super(context, listener);
        mEventListener = listener;
    }

    /**
     * Keeps the listener; when it also observes the engine's extra events (an
     * RtcEngineEventObserver), it is registered for those too.
     */
    @Override
    public void setRtcEngineEventListener(RTCEngine.IRtcEngineEventListener listener) {
        mEventListener = listener;
        setEventListener(listener);
        if (listener instanceof RTCEngine.RtcEngineEventObserver) {
            setRtcEngineEventObserver((RTCEngine.RtcEngineEventObserver) listener);
        }
    }

    public RTCEngine.IRtcEngineEventListener getRtcEngineEventListener() {
        return mEventListener;
    }

    @Override
    public void destroy() {
        mExternalSources.clear();
        destory();
    }

    /** 0 live class, 1 recorded playback; read by the business when the room joins. */
    @Override
    public void setLiveMode(int mode) {
        mLiveMode = mode;
    }

    public int getLiveMode() {
        return mLiveMode;
    }

    /** Mutes (or unmutes) every remote audio stream now and remembers it for later joiners. */
    @Override
    public void setDefaultMuteAllRemoteAudioStreams(boolean mute) {
        mDefaultMuteRemoteAudio = mute;
        muteAllRemoteAudio(mute);
    }

    /** Mutes (or unmutes) every remote video stream now and remembers it for later joiners. */
    @Override
    public void setDefaultMuteAllRemoteVideoStreams(boolean mute) {
        mDefaultMuteRemoteVideo = mute;
        muteAllRemoteVideo(mute);
    }

    public boolean isDefaultMuteRemoteAudio() {
        return mDefaultMuteRemoteAudio;
    }

    public boolean isDefaultMuteRemoteVideo() {
        return mDefaultMuteRemoteVideo;
    }

    @Override
    public void setLocalRenderMode(RTCEngine.RTCVideoRenderMode mode) {
        mLocalRenderMode = mode;
    }

    public RTCEngine.RTCVideoRenderMode getLocalRenderMode() {
        return mLocalRenderMode;
    }

    @Override
    public void enableExternalVideo(boolean enable) {
        mExternalVideoEnabled = enable;
        if (!enable) {
            mExternalSources.clearVideo();
        }
    }

    /** Records the wanted stream type (0 high, 1 low) of a remote user; -1 for a bad id. */
    @Override
    public int setRemoteVideoStreamType(long uid, int streamType) {
        return mExternalSources.setStreamType(uid, streamType);
    }

    /** Accepted only while external video is enabled and the frame is not empty. */
    @Override
    public boolean sendCustomVideoData(byte[] buffer, int format, int width, int height, int degrees) {
        if (!mExternalVideoEnabled) {
            return false;
        }
        return mExternalSources.putVideo(buffer, format, width, height, degrees);
    }

    @Override
    public void sendCustomPCMData(byte[] bytes) {
        mExternalSources.putPcm(bytes);
    }

    /** The last external video frame and PCM chunk handed in, and the wanted remote stream types. */
    static final class ExternalSources {
        private final java.util.Map<Long, Integer> streamTypes = new java.util.concurrent.ConcurrentHashMap<>();
        private byte[] lastVideo;
        private int[] lastVideoFormat;
        private byte[] lastPcm;

        synchronized int setStreamType(long uid, int streamType) {
            if (uid <= 0) {
                return -1;
            }
            streamTypes.put(uid, streamType);
            return 0;
        }

        synchronized Integer getStreamType(long uid) {
            return streamTypes.get(uid);
        }

        synchronized boolean putVideo(byte[] buffer, int format, int width, int height, int degrees) {
            if (buffer == null || buffer.length == 0 || width <= 0 || height <= 0) {
                return false;
            }
            lastVideo = Arrays.copyOf(buffer, buffer.length);
            lastVideoFormat = new int[]{format, width, height, degrees};
            return true;
        }

        synchronized void putPcm(byte[] bytes) {
            lastPcm = bytes != null ? Arrays.copyOf(bytes, bytes.length) : null;
        }

        synchronized byte[] getLastPcm() {
            return lastPcm;
        }

        synchronized void clearVideo() {
            lastVideo = null;
            lastVideoFormat = null;
        }

        synchronized void clear() {
            clearVideo();
            lastPcm = null;
            streamTypes.clear();
        }
    }
}
