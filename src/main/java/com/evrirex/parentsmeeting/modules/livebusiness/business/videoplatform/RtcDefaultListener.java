/*
 * Implements every callback of the RTC engine's event listener with an empty body, so a subclass
 * can override only the events it needs and the rest are ignored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform;

import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;

/**
 * Method names such as remoteUserJoinWitnUid keep the interface's exact spelling, since each one
 * must match to override.
 */
public class RtcDefaultListener implements RTCEngine.IRtcEngineEventListener {
    @Override
    public void localUserJoindWithUid(long uid) {

    }

    @Override
    public void remoteUserJoinWitnUid(long uid) {

    }

    @Override
    public void didOfflineOfUid(long uid) {

    }

    @Override
    public void remotefirstAudioRecvWithUid(long uid) {

    }

    @Override
    public void remotefirstVideoRecvWithUid(long uid) {

    }

    @Override
    public void didVideoMuted(long uid, boolean muted) {

    }

    @Override
    public void didAudioMuted(long uid, boolean muted) {

    }

    @Override
    public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {

    }

    @Override
    public void onRemoteVideoStateChanged(long uid, int state) {

    }

    @Override
    public void reportAudioVolumeOfSpeaker(long uid, int volume) {

    }

    @Override
    public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY lastmileQuality) {

    }

    @Override
    public void connectionChangedToState(RTCConnectionStateType state, String reason) {

    }

    @Override
    public void reportRtcStats(RTCEngine.ReportRtcStats reportRtcStats) {

    }
}
