package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller;

/** The RTC, video and voice state of each user of the room, by user id. */
public interface IUserRTCState {
    void clearUserVideoStateMap(long uid);

    void clearUserVoiceStateMap(long uid);

    void clearUserRTCStateMap(long uid);

    void clearUserSaveStateMapInfo(long uid);

    void clearUserVoiceVolumeMap(long uid);

    void setVideoState(long uid, boolean showVideo);

    void setVoiceState(long uid, boolean showVoice);

    boolean getVideoState(long uid);

    boolean getVoiceState(long uid);

    void setVoiceVolume(long uid, int newVolume);

    int getVoiceVolume(long uid);

    void setUserRTCState(long uid, int state);

    int getUserRTCState(long uid);
}
