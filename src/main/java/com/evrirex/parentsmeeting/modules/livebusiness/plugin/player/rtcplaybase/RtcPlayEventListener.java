/*
 * Callbacks from an RTC play session: video play success or failure, teachers joining or leaving,
 * the first remote frame, connection state and failures, network errors, per-uid video state and
 * speaker volume, render view creation and channel init errors.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

/**
 * RtcPlayEventListener
 */
public interface RtcPlayEventListener {

    void onVideoPlaySuceess();

    void onPlayFaild();

    void onAudioTeacherJointRoom();

    void onRemotefirstVideoRecvWithUid();

    void onRtcConnected();

    void onPadTeacherleaveRoom();

    void onVideoTeacherLeveRoom();

    void onRemoteVideoStateChanged(long uid, int state);

    void reportAudioVolumeOfSpeaker(long uid, int volume);

    void onConnectionFaild();

    void onNeterror();

    void onConnectionChangedToState(com.eaydu.omni.listener.RTCConnectionStateType state, String reason);

    void onRenderViewCreated(android.view.SurfaceView surfaceView);

    void onInitChannelError();
}
