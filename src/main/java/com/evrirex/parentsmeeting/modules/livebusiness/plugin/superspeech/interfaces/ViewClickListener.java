/*
 * Click callbacks of the speech show's record view: start, stop, submit, back, restart and camera
 * reversal. SuperSpeakerCameraPager implements them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces;

/**
 * ViewClickListener
 */
public interface ViewClickListener {

    void onStartRecordClick(android.view.View view);

    void onStopRecordClick(android.view.View view);

    void onSubmitRecordClick(android.view.View view);

    void onBackClick();

    void onRestartClick(android.view.View view);

    void onReversalClick(android.view.View view);
}
