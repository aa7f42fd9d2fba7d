package com.evrirex.base.live.rtc.view;

/**
 * What a student's video tile shows.
 */
public enum RTCVideoState {
    CONNECTING,
    CONNECTED,
    NO_VIDEO,
    NO_STUDENT,
    CAMERA_ERROR,
    OFFLINE,
    FLUENT,
    AI,
    CHOOSE,
    NEXT_CHOOSE,
    READY_SPEECH,
    LINK_MIC,
    TEACHER_MUTE
}
