package com.evrirex.parentsmeeting.modules.livevideo.playbase;

public interface RtcPlayEventListener {

    void onPlayFaild();

    void onAudioTeacherJointRoom();

    void onRemotefirstVideoRecvWithUid();

    void onRtcConnected();

    void onPadTeacherleaveRoom();

    void onVideoTeacherLeveRoom();

    void onRemoteVideoStateChanged(long p0, int p1);

    void reportAudioVolumeOfSpeaker(long p0, int p1);

    void onVideoPlaySuceess();
}
