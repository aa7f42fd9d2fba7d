package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

/**
 * RtcPlayerEngineEventListener
 */
public interface RtcPlayerEngineEventListener {

    void onOnceLastMileQuality(int arg0);

    void remoteUserJoinWitnUid(long arg0);

    void didOfflineOfUid(long arg0);

    void remotefirstVideoRecvWithUid(long arg0);

    void remotefirstAudioRecvWithUid(long arg0);

    void didAudioMuted(long arg0, boolean arg1);

    void didVideoMuted(long arg0, boolean arg1);

    void onRemoteVideoStateChanged(long arg0, int arg1);
}
