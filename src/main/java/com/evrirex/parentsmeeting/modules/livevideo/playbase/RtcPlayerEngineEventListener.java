/*
 * Callbacks from the RTC engine: one last-mile network quality reading, plus, per user uid, join
 * and leave, first video and audio received, audio and video mute changes, video state, and the
 * local user joining.
 */
package com.evrirex.parentsmeeting.modules.livevideo.playbase;

public interface RtcPlayerEngineEventListener {

    void onOnceLastMileQuality(int lastmileQuality);

    void remoteUserJoinWitnUid(long uid);

    void didOfflineOfUid(long uid);

    void remotefirstVideoRecvWithUid(long uid);

    void remotefirstAudioRecvWithUid(long uid);

    void didAudioMuted(long uid, boolean muted);

    void didVideoMuted(long uid, boolean muted);

    void onRemoteVideoStateChanged(long uid, int state);

    void localUserJoindWithUid(long uid);
}
