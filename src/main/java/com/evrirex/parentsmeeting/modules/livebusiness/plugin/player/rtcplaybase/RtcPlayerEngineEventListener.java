/*
 * Engine events keyed by remote uid: joining, going offline, first video and audio, audio and
 * video mute changes and video state, plus a single last-mile quality value.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

/**
 * RtcPlayerEngineEventListener
 */
public interface RtcPlayerEngineEventListener {

    void onOnceLastMileQuality(int quality);

    void remoteUserJoinWitnUid(long uid);

    void didOfflineOfUid(long uid);

    void remotefirstVideoRecvWithUid(long uid);

    void remotefirstAudioRecvWithUid(long uid);

    void didAudioMuted(long uid, boolean muted);

    void didVideoMuted(long uid, boolean muted);

    void onRemoteVideoStateChanged(long uid, int state);
}
