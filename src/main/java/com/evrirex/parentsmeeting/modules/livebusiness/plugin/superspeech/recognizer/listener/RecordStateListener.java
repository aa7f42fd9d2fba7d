/*
 * Receives RecordHelper.RecordState changes and the error text of a recording.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener;

/**
 * RecordStateListener
 */
public interface RecordStateListener {

    void onStateChange(com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.RecordHelper.RecordState state);

    void onError(String error);
}
