/*
 * Declares the callbacks an implementer receives: mode changes, hand counts, choice results with a
 * user list, call on and off, visitor login, pause, resume, destroy and teacher quit; no behaviour
 * lives here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity.StudentEntity;

import java.util.List;

public interface IVideoManyPeopleAction {
    void onModeChange(final String mode, String liveId, boolean reconnect);

    void videoCallHandNum(int handNum);

    void videoCallChoose(int perResult, List<StudentEntity> users, boolean onLine);

    void videoCallOn(String status, String name, int mediaID, String interactionId);

    void videoCallOff(String isTrophy);

    void onVisitorLogin();

    void onPause();

    void onResume();

    void destroy();
    /** 教师退出事件*/
    void teacherQuit();
}
