/*
 * Lists the calls a video-call plugin takes: lifecycle and mode changes, call on and off, the
 * count of raised hands, joining and attaching an RTC room, a choice of students, and the teacher
 * leaving.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall;

/**
 * IVideoCallAction
 */
public interface IVideoCallAction {

    void onDestroy();

    void onResume();

    void onPause();

    void onModeChange();

    void videoCallOn(String interactId, String from);

    void rtcJoinRoom();

    void attachRTCRoom(com.evrirex.base.live.rtc.core.room.IRtcRoom rtcRoom);

    void videoCallOff(String interactId);

    void videoCallHandNum(int handNum);

    /**
     * Takes the same orderType, users and hasSelf values that VideoCallTopic holds.
     */
    void videoCallChoose(String interactId, int orderType, java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity.StudentEntity> users, boolean hasSelf);

    void teacherQuit();
}
