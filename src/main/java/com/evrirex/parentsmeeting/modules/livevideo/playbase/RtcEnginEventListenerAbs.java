/*
 * Base RTC engine listener whose callbacks only record what happened. Most callbacks write a debug
 * line under RrcPlayLog.TAG. Engine errors and connection state changes are also sent to analytics
 * through RrcPlayLog.log. Volume and stats reports do nothing. Subclasses can override just the
 * callbacks they need and inherit logging for the rest.
 */
package com.evrirex.parentsmeeting.modules.livevideo.playbase;

import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.evrirex.parentsmeeting.modules.livevideo.lib.Logger;

public class RtcEnginEventListenerAbs implements RTCEngine.IRtcEngineEventListener {


    /**
     * Each listener instance owns its own logger, tagged with the shared TAG.
     */
    private Logger logger = new Logger(RrcPlayLog.TAG);

    @Override
    public void localUserJoindWithUid(long uid) {
        logger.d("localUserJoindWithUid : " + uid);
    }

    @Override
    public void remotefirstVideoRecvWithUid(long uid) {
        logger.d("remotefirstVideoRecvWithUid : " + uid);
    }

    @Override
    public void remotefirstAudioRecvWithUid(long uid) {
        logger.d("remotefirstAudioRecvWithUid : " + uid);
    }

    /**
     * Volume reports are ignored and not logged.
     */
    @Override
    public void reportAudioVolumeOfSpeaker(long uid, int volume) {
    }

    @Override
    public void remoteUserJoinWitnUid(long uid) {
        logger.d("remoteUserJoinWitnUid : " + uid);
    }

    @Override
    public void didOfflineOfUid(long uid) {
        logger.d("didOfflineOfUid : " + uid);
    }

    @Override
    public void didAudioMuted(long uid, boolean muted) {
        logger.d("didAudioMuted : " + uid + ", muted : " + muted);
    }

    @Override
    public void didVideoMuted(long uid, boolean muted) {
        logger.d("didVideoMuted : " + uid + ", muted : " + muted);
    }

    @Override
    public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
        // name() is used for the debug line and getValue() for the analytics numeric code, so
        // errorCode must not be null.
        logger.d("didOccurError : " + errorCode.name());
        RrcPlayLog.log("RTC引擎出现错误，code = " + errorCode.getValue());
    }

    @Override
    public void connectionChangedToState(RTCConnectionStateType state, String reason) {
        // state is dereferenced through name(), so a null state would throw before anything is
        // sent to analytics.
        logger.d("connectionChangedToState : " + state.name() + " , " + reason);
        RrcPlayLog.log("RTC引擎出现连接状态发生变化，state = " + state + " ， reason = " + reason);

    }

    /**
     * Stats reports are ignored and not logged.
     */
    @Override
    public void reportRtcStats(RTCEngine.ReportRtcStats rtcStats) {

    }

    @Override
    public void onRemoteVideoStateChanged(long uid, int state) {
        logger.d("onRemoteVideoStateChanged : " + uid +  " , state : " + state);
    }

    @Override
    public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY lastmileQuality) {
        logger.d("onOnceLastMileQuality : " + lastmileQuality.name());
    }
}
