package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall;

/**
 * IVideoCallAction
 */
public interface IVideoCallAction {

    void onDestroy();

    void onResume();

    void onPause();

    void onModeChange();

    void videoCallOn(java.lang.String arg0, java.lang.String arg1);

    void rtcJoinRoom();

    void attachRTCRoom(com.evrirex.base.live.rtc.core.room.IRtcRoom arg0);

    void videoCallOff(java.lang.String arg0);

    void videoCallHandNum(int arg0);

    void videoCallChoose(java.lang.String arg0, int arg1, java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity.StudentEntity> arg2, boolean arg3);

    void teacherQuit();
}
