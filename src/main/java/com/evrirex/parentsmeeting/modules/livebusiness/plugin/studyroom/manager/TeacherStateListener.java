/*
 * Callbacks about the teacher: the nickname once it is known, taking a seat, and lottie display
 * for a uid.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

/**
 * TeacherStateListener
 */
public interface TeacherStateListener {

    void onTeacherNickNameInit(String nickName);

    boolean responseCallback();

    void onTakeSeat();

    void onShowLottie(long uid, int lottieType, boolean isFullGesture);
}
