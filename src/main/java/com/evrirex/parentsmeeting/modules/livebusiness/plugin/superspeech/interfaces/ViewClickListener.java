package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces;

/**
 * ViewClickListener
 */
public interface ViewClickListener {

    void onStartRecordClick(android.view.View arg0);

    void onStopRecordClick(android.view.View arg0);

    void onSubmitRecordClick(android.view.View arg0);

    void onBackClick();

    void onRestartClick(android.view.View arg0);

    void onReversalClick(android.view.View arg0);
}
