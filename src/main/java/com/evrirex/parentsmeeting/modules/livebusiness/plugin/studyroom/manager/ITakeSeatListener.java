/*
 * Callbacks for taking a seat and for showing a Lottie animation for a user.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

/**
 * ITakeSeatListener
 */
public interface ITakeSeatListener {

    boolean responseCallback();

    void onTakeSeat();

    void onShowLottie(long uid, int engineFaceScoreLevel, boolean isEngineGesture);
}
