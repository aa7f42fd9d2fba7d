/*
 * Declares what a video link-mic controller is told about: mode changes with their direction,
 * pause and resume, visitor login, the teacher quitting, the mic choice, hand counts, and the call
 * going on or off. onFail and onSuccess default to doing nothing, so implementers may leave them
 * out.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll;

import android.util.Pair;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity.StudentEntity;
import java.util.List;

public interface IVideoCallAction {
    void destroy();

    default void onFail(Throwable ex) {
    }

    void onModeChange(String oldMode, String mode, boolean trueLeaveFalseEnter);

    void onPause();

    void onResume();

    default void onSuccess(Pair<String, String> data) {
    }

    void onVisitorLogin();

    void teacherQuit();

    void videoCallChoose(int orderType, List<StudentEntity> studentEntities, boolean finalIsOnMic);

    void videoCallHandNum(int lastHandNum);

    void videoCallOff(String string);

    void videoCallOn(String interactionId, String from, int rtcArea, String string);
}
