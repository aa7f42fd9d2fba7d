package com.evrirex.parentsmeeting.modules.livevideo.playbase;

public interface RtcPlayerEngineEventListener {

    void onOnceLastMileQuality(int p0);

    void remoteUserJoinWitnUid(long p0);

    void didOfflineOfUid(long p0);

    void remotefirstVideoRecvWithUid(long p0);

    void remotefirstAudioRecvWithUid(long p0);

    void didAudioMuted(long p0, boolean p1);

    void didVideoMuted(long p0, boolean p1);

    void onRemoteVideoStateChanged(long p0, int p1);

    void localUserJoindWithUid(long p0);
}
