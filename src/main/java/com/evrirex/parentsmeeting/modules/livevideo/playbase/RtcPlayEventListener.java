package com.evrirex.parentsmeeting.modules.livevideo.playbase;

/** What the RTC player of an older room tells its page about the teacher's stream. */
public interface RtcPlayEventListener {

    void onPlayFaild();

    void onAudioTeacherJointRoom();

    void onRemotefirstVideoRecvWithUid();

    void onRtcConnected();

    void onPadTeacherleaveRoom();

    void onVideoTeacherLeveRoom();

    void onRemoteVideoStateChanged(long uid, int state);

    void reportAudioVolumeOfSpeaker(long uid, int volume);

    void onVideoPlaySuceess();

    /** The connection to the RTC server failed. */
    default void onConnectionFaild() {
    }

    /** The network went away while playing. */
    default void onNeterror() {
    }
}
