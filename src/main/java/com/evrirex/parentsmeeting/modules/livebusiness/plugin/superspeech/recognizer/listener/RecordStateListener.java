package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener;

/**
 * RecordStateListener
 */
public interface RecordStateListener {

    void onStateChange(com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.RecordHelper.RecordState arg0);

    void onError(java.lang.String arg0);
}
