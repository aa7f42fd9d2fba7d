/*
 * Base engine event listener that logs engine errors and connection state changes through
 * RrcPlayLog and leaves every other callback empty. Subclasses can therefore override only the
 * events they need.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;

public class RtcEnginEventListenerAbs implements RTCEngine.IRtcEngineEventListener {

    /**
     * The numeric code from getValue is logged; a subclass that overrides this loses the log
     * unless it calls super.
     */
    @Override
    public void didOccurError(RTCEngine.RTCEngineErrorCode code) {
        RrcPlayLog.log("RTC引擎出现错误，code = " + code.getValue());
    }

    @Override
    public void connectionChangedToState(RTCConnectionStateType state, String reason) {
        // This only logs and keeps no state, so any reaction to a connection change has to live in
        // a subclass.
        RrcPlayLog.log("RTC引擎出现连接状态发生变化，state = " + state + " ， reason = " + reason);
    }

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
    public void remotefirstVideoRecvWithUid(long uid) {

    }

    @Override
    public void reportAudioVolumeOfSpeaker(long uid, int volume) {

    }

    @Override
    public void onRemoteVideoStateChanged(long uid, int state) {

    }

    @Override
    public void didAudioMuted(long uid, boolean muted) {

    }

    @Override
    public void remotefirstAudioRecvWithUid(long uid) {

    }

    @Override
    public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY lastmileQuality) {

    }

    @Override
    public void reportRtcStats(RTCEngine.ReportRtcStats reportStats) {

    }

    @Override
    public void didVideoMuted(long uid, boolean muted) {

    }
}
