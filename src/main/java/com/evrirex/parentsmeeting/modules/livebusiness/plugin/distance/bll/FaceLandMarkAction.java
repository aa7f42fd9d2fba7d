/*
 * Operations the face-distance feature calls to show or hide its result, teacher header and tip
 * views, toggle live messages and play encouragement or praise audio.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.bll;

public interface FaceLandMarkAction {

    void showResult(Boolean isSuccess);

    void hideResult();

    void showTeacherView();

    void hideTeacherView();

    void showWarnTrips();

    void showInteracting();

    void showRemindTips();

    void hideTrips();

    void serviceAutoDisableLiveMessage(boolean isShow);

    void playEncourageAudio();

    void playPraiseAudio();
}
