/*
 * Lists the operations a room performs on the media layer. EngineWrapper implements it for a room
 * with its own engine and ChannelWrapper for a channel on a shared engine. The operations cover
 * listeners and processing hooks, token init, join and leave, roles, local and remote mutes, views
 * and preview, and external audio and video input. The two implementations differ in places:
 * ChannelWrapper ignores setLiveMode and only remembers default mutes for later joiners, while
 * EngineWrapper also mutes streams already present.
 */
package com.evrirex.base.live.rtc.core.wrapper;

import android.view.SurfaceView;
import android.view.View;

import com.eaydu.omni.RTCEngine;

/**
 * What an RtcRoom needs from the media layer. EngineWrapper serves a room with an engine of its
 * own; ChannelWrapper serves a room that is a channel on a shared engine. Methods returning int
 * give 0 on success and an engine error code otherwise.
 */
public interface IRoomImpl {

    void setRtcEngineEventListener(RTCEngine.IRtcEngineEventListener listener);

    void setMediaAudioProcessListener(RTCEngine.IRTCMediaAudioProcess listener);

    void setMediaVideoProcessListener(RTCEngine.IRTCMediaVideoProcess listener);

    int initWithToken(String token);

    int joinRoom();

    void leaveRoom();

    /**
     * EngineWrapper destroys its own engine; ChannelWrapper destroys only its channel.
     */
    void destroy();

    void setLiveMode(int mode);

    int setRole(RTCEngine.RTCRole role);

    void setVideoEncoderConfiguration(int width, int height, int fps, int bitrate,
            RTCEngine.RTC_ORIENTATION_MODE orientationMode);

    int setAudioMode(RTCEngine.RTCAudioMode mode);

    void setParams(String params);

    void enableContentInspect(boolean enable, int timeInterval);

    void contentInspectExtra(String arguments, RTCEngine.InspectMode[] modes);

    void setRecordingAudioParameters(int sampleRate, int channel);

    void setDefaultMuteAllRemoteAudioStreams(boolean mute);

    void setDefaultMuteAllRemoteVideoStreams(boolean mute);

    void setRtcEngineLog(String filePath, RTCEngine.RTCEngineLogLevel level);

    void enableLocalVideo(boolean enable);

    void enableLocalAudio(boolean enable);

    void muteLocalVideo(boolean mute);

    void muteLocalAudio(boolean mute);

    void muteRemoteVideo(long uid, boolean mute);

    void muteRemoteAudio(long uid, boolean mute);

    void muteAllRemoteVideo(boolean mute);

    void muteAllRemoteAudio(boolean mute);

    void enableLastmileProbeTest();

    void disableLastmileProbeTest();

    int setupLocalVideo(View view);

    void setupRemoteVideo(View view, long uid);

    SurfaceView createRendererView();

    void startPreview();

    void stopPreview();

    void switchCamera();

    void setRemoteVolume(long uid, int volume);

    long getTimestamp(int uid);

    void setRemoteRenderMode(long uid, RTCEngine.RTCVideoRenderMode mode);

    void setLocalRenderMode(RTCEngine.RTCVideoRenderMode mode);

    void setMirror(boolean mirror);

    void setRemoteMirror(boolean mirror);

    void enableExternalVideo(boolean enable);

    /**
     * Both implementations return -1 for a uid of 0 or below.
     */
    int setRemoteVideoStreamType(long uid, int streamType);

    void setAudioObserver(RTCEngine.IRTCAudioObserver observer);

    int setPlaybackAudioFrameParameters(int sampleRate, int channel, RTCEngine.RawAudioFrameOpMode mode,
            int samplesPerCall);

    int pushExternalAudioFrame(byte[] data, long timestamp, int audioSampleRate, int audioChannelNumbers,
            int bytesPerSample, int sourceId);

    /**
     * False when the frame is not taken; EngineWrapper refuses it while external video is off,
     * when the buffer is null or empty, or when a size is not positive.
     */
    boolean sendCustomVideoData(byte[] buffer, int format, int width, int height, int degrees);

    void sendCustomPCMData(byte[] bytes);
}
