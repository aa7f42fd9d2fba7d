/*
 * Gives the RTC engine's event callbacks default bodies, so a listener subclass overrides only the
 * events it cares about. The class both extends the engine's observer base class and implements
 * its listener interface. The listener-style callbacks near the top are empty. The callbacks
 * marked deprecated, plus a few others further down, forward to the observer base class. The
 * one-argument offline callback routes into the two-argument form, so a subclass overrides just
 * that one.
 */
package com.evrirex.base.live.rtc.listener;

import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;

public class RtcEventListenerAdapter extends RTCEngine.RtcEngineEventObserver implements RTCEngine.IRtcEngineEventListener {
    public void localUserJoindWithUid(long playerStuId) {
    }

    public void remoteUserJoinWitnUid(long playerStuId) {
    }

    public void remotefirstVideoRecvWithUid(long playerStuId) {
    }

    public void didVideoMuted(long playerStuId, boolean muted) {
    }

    public void didAudioMuted(long playerStuId, boolean muted) {
    }

    public void remotefirstAudioRecvWithUid(long playerStuId) {
    }

    public void reportRtcStats(RTCEngine.ReportRtcStats rtcStats) {
    }

    public void onRemoteVideoStateChanged(long playerStuId, int state) {
    }

    public void didOfflineOfUid(long playerStuId) {
        // Routing through the two-argument overload means that overriding that overload alone
        // handles offline events from both call forms.
        didOfflineOfUid(playerStuId, 0);
    }

    /** A user left the channel, with the engine's reason (0 when the engine gives none). */
    public void didOfflineOfUid(long playerStuId, int reason) {
    }

    public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
    }

    public void connectionChangedToState(RTCConnectionStateType state, String reason) {
    }

    public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {
    }

    public void reportAudioVolumeOfSpeaker(long lastAudioLevelSpeaker, int lastTotalVolumeSpeaker) {
    }

    public void onHttpMetadataStateStateChanged(String reqId, int utcTime, int code, int errReason) {
    }

    /**
     * These deprecated callbacks keep the base observer's behaviour by calling super; a subclass
     * that overrides one without calling super drops whatever the base does.
     */
    @Deprecated
    public void onEngineCreateError(int e, String key) {
        super.onEngineCreateError(e, key);
    }

    @Deprecated
    public void onRtmpStreamingStateChanged(String url, int streamState, int errcode) {
        super.onRtmpStreamingStateChanged(url, streamState, errcode);
    }

    @Deprecated
    public void onPlayMusicSateChanged(int playMusicState, int errcode) {
        super.onPlayMusicSateChanged(playMusicState, errcode);
    }

    @Deprecated
    public void onAudioStats(RTCEngine.RTCAudioStats audioStats) {
        super.onAudioStats(audioStats);
    }

    @Deprecated
    public void onNetworkQuality(long stuId, int txQuality, int rxQuality) {
        super.onNetworkQuality(stuId, txQuality, rxQuality);
    }

    @Deprecated
    public void onStreamPublished(String url, int error) {
        super.onStreamPublished(url, error);
    }

    @Deprecated
    public void onStreamUnpublished(String url) {
        super.onStreamUnpublished(url);
    }

    @Deprecated
    public void onEngineChangeNotify() {
        super.onEngineChangeNotify();
    }

    /**
     * Not deprecated, but like the state and message callbacks below it still forwards to the
     * observer base class instead of staying empty.
     */
    public void onVideoBufferingStateChanged(long stuId, int totalCount, long totalDuration) {
        super.onVideoBufferingStateChanged(stuId, totalCount, totalDuration);
    }

    @Deprecated
    public void onLeaveChannel() {
        super.onLeaveChannel();
    }

    public void onStreamMessage(long playerId, byte[] messageData) {
        super.onStreamMessage(playerId, messageData);
    }

    public void onLocalVideoStateChanged(int localVideoState, int error) {
        super.onLocalVideoStateChanged(localVideoState, error);
    }

    public void onLocalAudioStateChanged(int state, int error) {
        super.onLocalAudioStateChanged(state, error);
    }
}
