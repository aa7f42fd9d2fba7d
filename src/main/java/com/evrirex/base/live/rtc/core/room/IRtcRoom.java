/*
 * Declares one RTC channel. A room carries a tag and token, is joined with joinRoom and is left
 * with leaveRoom. It publishes local capture or external audio and video, and subscribes to remote
 * users' streams by user id. Those streams are rendered into SurfaceViews the room creates or
 * hands out. Event listeners and room listeners receive the engine's callbacks.
 */
package com.evrirex.base.live.rtc.core.room;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.eaydu.omni.RTCEngine;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.base.live.rtc.strategy.BaseStrategy;

/**
 * One RTC room (channel): joining, publishing and subscribing streams and rendering them.
 */
public interface IRtcRoom<T extends UserRTCStatus> {

    String getTag();

    /**
     * Re-targets an idle room to another tag and token and adds a room listener; refused while
     * the room is joining or joined.
     */
    @Deprecated
    void setToken(String tag, String token, RoomListener roomListener);

    String getToken();

    IRtcRoom setStrategy(Context context, BaseStrategy strategy);

    void setActive(boolean isActive);

    /**
     * BaseRtcBusinessBll sets its listener before calling joinRoom. It passes the same instance to
     * removeEventListener when it switches to another room or is destroyed.
     */
    void setEventListener(RtcEventListenerAdapter listener);

    void removeEventListener(RtcEventListenerAdapter listener);

    void addRoomListener(RoomListener roomListener);

    int initWithToken();

    void enablePushOnly(long stuID, boolean enable);

    void enableVideoNetStream(long stuID, boolean enable);

    void enableAudioNetStream(long stuID, boolean enable);

    void onPause();

    void onResume();

    void enableVideoNetStream(long stuID, boolean enable, boolean isSetUserStatus);

    void enableAudioNetStream(long stuID, boolean enable, boolean isSetUserStatus);

    void enableVideoCapture(boolean enable);

    void enableAudioCapture(boolean enable);

    int setRole(RTCEngine.RTCRole role);

    void enableLastmileProbeTest();

    void disableLastmileProbeTest();

    int startChannelMediaRelay(RTCEngine.RTCChannelMediaRelayConfiguration channelMediaRelayConfiguration);

    int stopChannelMediaRelay();

    /**
     * BaseRtcBusinessBll exits through leaveRoom and never calls destroy, because the room belongs
     * to the bridge.
     */
    void leaveRoom();

    void destroy();

    void setupVideo(long stuId, View view);

    void muteAllRemoteVideo(boolean mute);

    void muteAllRemoteAudio(boolean mute);

    void switchCamera();

    void setRemoteVolume(long mStuId, int volue);

    long getTimestamp(int stuId);

    SurfaceView createRendererView();

    SurfaceView obtainRendererView(long stuId);

    void clearSurfaceViewCache();

    void setRemoteRenderMode(long stuId, RTCEngine.RTCVideoRenderMode mode);

    /**
     * BaseRtcBusinessBll ignores this return value. It takes the outcome from
     * RoomListener.onJoinRoom instead, where code 0 means success.
     */
    int joinRoom();

    RoomInfo getRoomInfo();

    void setLocalRenderMode(RTCEngine.RTCVideoRenderMode mode);

    void setMirror(boolean isMirror);

    void setRemoteMirror(boolean isMirror);

    void enableExternalVideo(boolean enable);

    void addLocalVideoStatus(LocalVideoStatus localVideoStatus);

    void removeLocalVideoStatus(LocalVideoStatus localVideoStatus);

    void enableAudioOverlay(boolean enable);

    int setRemoteVideoStreamType(long uid, int streamType);

    int setAudioMode(RTCEngine.RTCAudioMode mode);

    void setAudioObserver(RTCEngine.IRTCAudioObserver observer);

    int setPlaybackAudioFrameParameters(int sampleRate, int channel, RTCEngine.RawAudioFrameOpMode mode, int samplesPerCall);

    int pushExternalAudioFrame(byte[] data, long timestamp, int audioSampleRate, int audioChannelNumbers, int bytesPerSample, int sourceId);

    boolean sendCustomVideoData(byte[] buffer, int format, int w, int h, int degrees);

    void sendCustomPCMData(byte[] bytes);

    void enableAutoLocalUid(boolean autoLocalUid);

}
